/*
 * Offers two static methods with identical bodies. Each sends its int, URL and params unchanged to
 * HttpNet.doHttpRequestWithType and relays the reply through HttpNet.handler to the caller's
 * BaseCallBack. Neither method reads the reply, so success and failure data arrive exactly as
 * HttpNet produced them.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class PremptSettingActivityDao {
    /**
     * Static and stateless. Its body matches changStatueInfo, so only the URL and params the
     * caller passes decide what the request does.
     */
    public static void loadSettingInfo(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(get, url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Posting hands the callback to HttpNet.handler, so it does not run inside
                // HttpNet's own callback.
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
     * Same relay as loadSettingInfo; the caller must read any code the reply carries.
     */
    public static void changStatueInfo(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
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
