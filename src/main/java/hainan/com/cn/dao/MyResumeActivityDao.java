/*
 * Wraps résumé-related HTTP calls so every result comes back through HttpNet.handler instead of
 * the thread that delivered the response. Each method starts a request through HttpNet and wraps
 * the caller's BaseCallBack in an inner callback that re-posts the outcome. Most methods pass the
 * server response through unchanged. saveDataInfo and savePosition2Info instead read the JSON body
 * and report a small integer status through success. Transport failures reach the caller's failed
 * callback untouched in every method.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeActivityDao {
    /**
     * Passes the response object through as-is, so the caller must parse it; no status translation
     * happens here.
     */
    public static void getUserTagInfo(int method, String url, HashMap< String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object o) {
                // Posting to HttpNet.handler means callBack.success runs on that handler's thread
                // rather than inside the HTTP layer's callback.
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
     * Turns the server reply into a status code delivered through success, so the caller only
     * needs to switch on an integer. Only a transport error reaches failed, and it carries the raw
     * object. Example: a body of {"code":5} gives 3, and a body of plain text gives 2.
     */
    public static void saveDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A body that is exactly the string "0" is the HTTP layer's marker for no
                        // usable response, so it is checked before any JSON parsing.
                        if (!"0".equals(result.toString())) {
                            try {
                                // Both the JSONObject constructor and getInt throw JSONException
                                // if the body is not JSON or "code" is missing or not numeric,
                                // which leads to status 2.
                                JSONObject object = new JSONObject(result.toString());
                                if (object.getInt("code") == 0) {
                                    //编辑成功
                                    callBack.success(0);
                                } else {
                                    //编辑失败
                                    callBack.success(3);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.success(2);//解析异常
                            }
                        } else {
                            //网络异常
                            callBack.success(1);
                        }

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
     * Same body-to-status mapping as saveDataInfo (0, 1, 2 or 3 through success). Keep the two in
     * step when either changes, because callers may share the same handling for both.
     */
    public static void savePosition2Info(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!"0".equals(result.toString())) {
                            try {
                                JSONObject object = new JSONObject(result.toString());
                                if (object.getInt("code") == 0) {
                                    //编辑成功
                                    callBack.success(0);
                                } else {
                                    //编辑失败
                                    callBack.success(3);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.success(2);//解析异常
                            }
                        } else {
                            //网络异常
                            callBack.success(1);
                        }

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
     * Uses the tag-taking request variant, passing tag through to HttpNet; the response is
     * forwarded untouched.
     */
    public static void GetVersionTask(int method, final String url, HashMap<String, String> params, final String tag, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithTagAndType(method, url, params, tag, new BaseCallBack() {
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
     * Plain pass-through: the raw success or failure object is posted back through
     * HttpNet.handler.
     */
    public static void UpdatePosDataTask(int method, final String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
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
