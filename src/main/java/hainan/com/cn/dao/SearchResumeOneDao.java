/*
 * Sends one HTTP request through HttpNet.doHttpRequestWithType and relays its outcome to the
 * caller's callback. Each delivery is posted as a Runnable onto HttpNet.handler instead of being
 * called on the thread that reported the response.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class SearchResumeOneDao {
    public static void initData(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // The response object is passed on as received, so any parsing or status check is
                // left to the caller.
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
