/*
 * Submits a new-password save request via HttpNet.doHttpRequestWithType and hands the raw success
 * or failure object to the caller's callback. Each call is posted onto HttpNet.handler rather than
 * invoked on the reporting thread.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class SetNewPwdActivityDao {
    public static void saveDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Whether the server accepted the new password is left for the caller to read from
                // the data.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });
            }

            @Override
            public void failed(Object data) {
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
