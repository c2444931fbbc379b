/*
 * Sends one request through HttpNet.doHttpRequestWithType and reduces the JSON reply to a status
 * string for the caller. With code "0", a data value of 100 is reported as the string "100" and
 * any other value as the server's msg text, both through success. A non-zero code or an
 * unparseable reply goes to failed with the raw response via postFailed. Transport failures are
 * forwarded unchanged.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpEdkChatDao {
    public static void getDataInfo(int method, String url, HashMap<String, String> map,
                                   final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(Object data) {
                if (!"0".equals(data.toString())) {
                    try {
                        final JSONObject object = new JSONObject(data.toString());
                        // code is read as text and compared with "0", so a numeric zero and a
                        // string zero both match.
                        String code = object.getString("code");
                        if ("0".equals(code)) {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // data must be an int here. This check runs inside the
                                        // posted runnable, after the outer parse has already
                                        // succeeded.
                                        if (object.getInt("data") != 100) {
                                            callBack.success(object.getString("msg"));
                                        } else {
                                            callBack.success("100");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            postFailed(callBack, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse errors report the raw reply rather than the exception, unlike
                        // CompanyTrendsListDao and FavoritePosDao.
                        postFailed(callBack, data);
                    }
                }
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
     * Shared helper that posts callBack.failed(data) through HttpNet.handler, so both failure
     * paths above reach the caller on that handler's thread.
     */
    private static void postFailed(final BaseCallBack callBack, final Object data) {
        HttpNet.handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.failed(data);
            }
        });
    }
}
