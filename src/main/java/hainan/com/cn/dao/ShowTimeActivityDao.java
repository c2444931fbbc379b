/*
 * Provides two loaders, one for counts and one for a day's info, that send a request through
 * HttpNet.doHttpRequest rather than the typed variants the other DAOs call. Each relays the reply
 * to the caller: success and failure objects pass unchanged to the matching callback method
 * through a Runnable posted on HttpNet.handler.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class ShowTimeActivityDao {
    public static void loadCountData(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequest(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Response data is not parsed here, so the caller must read the counts itself.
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

    /**
     * Identical in shape to loadCountData; the two differ only in the url and params the caller
     * passes.
     */
    public static void loadInfoOfDay(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequest(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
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
