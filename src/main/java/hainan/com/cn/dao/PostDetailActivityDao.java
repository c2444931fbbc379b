/*
 * Groups four post-detail requests, each relaying HttpNet replies to a caller's BaseCallBack
 * through HttpNet.handler. getDataInfo uses the tagged request variant and passes the tag through.
 * addFriend and attentionInfo forward the raw reply unchanged. isFavorite instead reduces the
 * reply to an integer status and reports every such status through success. In each method,
 * failure data from HttpNet reaches failed as it is.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONObject;

public class PostDetailActivityDao {
    /**
     * The tag is handed straight to HttpNet.doHttpRequestWithTagAndType; this class does nothing
     * else with it.
     */
    public static void getDataInfo(int get,String url, HashMap<String, String> params,String tag, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithTagAndType(get, url, params, tag, new BaseCallBack() {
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
     * Plain relay. The reply object is not parsed, so interpreting it is left to the caller.
     */
    public static void addFriend(int get,String url, HashMap<String, String> params,final BaseCallBack callBack){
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

    /**
     * Callers receive an Integer through success for every reply HttpNet delivers as a success.
     * failed is used only when HttpNet itself reports failure.
     */
    public static void isFavorite(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(get, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // Unlike the list DAOs, this method parses the JSON inside the posted Runnable, so
                // parsing runs from HttpNet.handler's queue.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //0:成功 -1:无响应 -2:解析异常 -3:返回码非0
                        try {
                            // Examples: reply "0" gives -1, {"code":0} gives 0 and {"code":7}
                            // gives -3. Plain text such as "ok", or a body without code, makes the
                            // JSONObject constructor or getInt throw, which gives -2.
                            if (!"0".equals(result.toString())){
                                JSONObject object = new JSONObject(result.toString());
                                if (object.getInt("code") == 0) {
                                    callBack.success(0);
                                }else{
                                    callBack.success(-3);
                                }
                            }else{
                                callBack.success(-1);
                            }
                        } catch (Exception e) {
                            // Catches Exception, not just JSONException, so any runtime error
                            // while parsing also ends as -2 instead of escaping the Runnable.
                            callBack.success(-2);
                        }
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
     * Same relay shape as addFriend: data from HttpNet goes to success or failed unchanged.
     */
    public static void attentionInfo(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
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
