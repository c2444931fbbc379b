/*
 * A single request wrapper. It re-posts the raw HTTP result or failure through HttpNet.handler to
 * the caller's callback.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class MyTrendsDao {
    /**
     * The callback never receives a parsed object, only whatever HttpNet handed to the inner
     * callback.
     */
    public static void getData(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object o) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(o);
                    }
                });
            }

            @Override
            public void failed(final Object o) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(o);
                    }
                });
            }
        });
    }

}
