/*
 * Relays one HTTP request through HttpNet.doHttpRequestWithType. Both success and failure are
 * posted through HttpNet.handler, so callBack runs on that handler's thread with the data exactly
 * as delivered.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class AdviceFragmentDao {
    /**
     * Nothing is parsed here; the caller receives the raw response object.
     */
    public static void getDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method,url,params,new BaseCallBack() {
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
