/*
 * Wraps two HTTP calls so their results reach the caller's BaseCallBack through HttpNet.handler
 * rather than inside HttpNet's own callback. Each method passes its int, URL and params unchanged
 * to HttpNet.doHttpRequestWithType, then relays the reply as it is: success data to success and
 * failure data to failed.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class PopupWindowDao {
    /**
     * Static, so no instance is needed. The reply object is passed on as is, with no parsing or
     * code check.
     */
    public static void setDataInfo(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(get, url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Posting defers callBack.success until HttpNet.handler runs the Runnable, so it
                // does not run inside HttpNet's callback.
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
     * Same relay as setDataInfo but not static, so a caller must hold a PopupWindowDao instance to
     * use it.
     */
    public void saveCityData(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(get, url, params, new BaseCallBack() {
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
