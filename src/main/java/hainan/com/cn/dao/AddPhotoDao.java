/*
 * Sends one HTTP request through HttpNet.doHttpRequestWithType and reposts its outcome through
 * HttpNet.handler. The caller's callback then runs on that handler's thread with the success or
 * failure data unchanged.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class AddPhotoDao {
    /**
     * Returns at once; the outcome arrives later through callBack.
     */
    public static void DeleteTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method,url,params,new BaseCallBack(){

            @Override
            public void success(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });
            }

            @Override
            public void failed(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(data);
                    }
                });
            }
        });
    }
}
