/*
 * Two request wrappers used for a trends list. Each one starts an HttpNet request with the given
 * method type and re-posts the raw success or failure object through HttpNet.handler. They parse
 * nothing, so the caller interprets the response.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class MyTrendsAdapterDao {
    /**
     * Forwards the response unchanged. The caller's callback runs on HttpNet.handler's thread.
     */
    public static void getData(int method, String url, HashMap<String, String>  params, final BaseCallBack callBack) {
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

    /**
     * Same forwarding pattern as getData. The outcome of the request is passed back without
     * inspection.
     */
    public static void supportInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
