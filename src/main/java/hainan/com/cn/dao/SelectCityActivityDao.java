/*
 * Uploads a city choice and reduces the server reply to an integer status for the caller. The body
 * is parsed as JSON on the thread that reports the response. The code field is then read inside a
 * Runnable posted to HttpNet.handler, where the caller receives success with 0, -3 or -1.
 * Transport failures reach failed unchanged.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityActivityDao {
    public static void uploadCity(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                try {
                    // A raw body of "0" skips parsing and yields success(-1); the list DAOs below
                    // report the same body as a request timeout.
                    if (!"0".equals(result)) {
                        final JSONObject object = new JSONObject(result.toString());
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Code 0 yields success(0); any other code, say 5, yields
                                    // success(-3).
                                    if (object.getInt("code") == 0) {
                                        callBack.success(0);
                                    } else {
                                        callBack.success(-3);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success(-1);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // An unparsable body only prints a trace, so the caller gets no callback at
                    // all; a missing or non-integer code inside the Runnable ends the same way.
                    e.printStackTrace();
                }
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
