/*
 * Sends requests for three save operations and reposts their outcomes through HttpNet.handler.
 * saveDataTask and saveData relay the raw response unchanged. saveUserData checks the body first.
 * It reports every problem with the body through success, passing a busy message instead of the
 * data, so its callers must compare the success value with that message to tell success from an
 * error.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomViewDao {
    /**
     * saveDataTask and saveData have identical bodies; neither inspects the response.
     */
    public static void saveDataTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method,url,params,new BaseCallBack(){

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
     * Same relay as saveDataTask.
     */
    public static void saveData(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method,url,params,new BaseCallBack(){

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
     * success gets the original data only when the body is non-empty JSON whose int code is 0.
     */
    public static void saveUserData(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method,url,params,new BaseCallBack(){
            @Override
            public void success(final Object data) {
                try {
                    String result = data.toString();
                    // An empty body skips parsing and yields the busy message.
                    if (!"".equals(result)) {
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("code") == 0) {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(data);
                                }
                            });
                        } else {
                            // A non-zero code also yields the busy message; the parsed response is
                            // not passed on.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success("当前网络繁忙，请稍后再试");
                                }
                            });
                        }
                    } else {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success("当前网络繁忙，请稍后再试");
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or has no int code, is logged and also reported as
                    // busy through success.
                    e.printStackTrace();
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("当前网络繁忙，请稍后再试");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object data) {
                // Only a transport failure reaches failed, with its data unchanged.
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
