/*
 * Relays two points-center requests through HttpNet.doHttpRequestWithTagAndType without parsing.
 * One method loads data and the other signs in. Both pass the caller's tag to HttpNet unchanged
 * and post each success or failure value through HttpNet.handler to the caller's callback.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * 描述：积分中心
 */
public class MyPointsDao {
    /**
     * The reply body is handed over as-is, and the caller parses it.
     */
    public static void loadDataTask(int method, String url, HashMap<String,String> map, String tag, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithTagAndType(method, url, map, tag, new BaseCallBack() {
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
    /**
     * Behaves exactly like loadDataTask. The sign-in request is whatever URL and parameters the
     * caller passes.
     */
    public static void signInTask(int method, String url, HashMap<String,String> map, String tag, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithTagAndType(method, url, map, tag, new BaseCallBack() {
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
