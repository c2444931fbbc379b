/*
 * Sends chat-related requests through HttpNet.doHttpRequestWithType and hands results back on
 * HttpNet.handler. upDateWechtInfo reduces the reply to a status string, "0" when the server's
 * code is "0" and "-1" otherwise. loadDataInfo and loadDataAsyncinfo pass the raw reply through
 * unchanged and behave identically. In every method the HTTP layer's failure is forwarded to the
 * caller's failed as it is.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天后台代码操作类
 */
public class ChatActivityDao {
    
    /**
     * 更新微信号
     *
     * @param params   参数
     * @param callBack 异步回调接口
     */
    public static void upDateWechtInfo(final int method, final String url,
                                       final HashMap<String, String> params, final BaseCallBack callBack) {
        //先发送请求
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // In this method the JSON parsing runs inside the posted Runnable, on the
                // handler's thread, rather than on the thread that delivered the response as in
                // the other daos.
                final Object finalResult = result;
                //获取成功
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success always carries one of two strings: {"code":"0"} gives "0", while
                        // {"code":"3"}, non-JSON text or a reply without code gives "-1". The
                        // literal reply "0" also maps to "-1", whereas a code of "0" maps to "0".
                        if(!"0".equals(finalResult.toString())) {
                            try{
                                final JSONObject object = new JSONObject(finalResult.toString());
                                String code = object.getString("code");
                                if (code.equals("0")) {
                                    callBack.success("0");
                                } else {
                                    callBack.success("-1");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.success("-1");
                            }
                        }else{
                            callBack.success("-1");
                        }
                    }
                });
            }

            @Override
            public void failed(Object data) {
                // A transport failure is not turned into "-1"; it reaches failed with the HTTP
                // layer's data, so callers must handle both callbacks.
                final Object finalData = data;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(finalData);
                    }
                });
            }
        });
    }

    /**
     * 下载数据信息
     *
     * @param params   参数
     * @param callBack 异步回调接口
     */
    public static void loadDataInfo(final int method, final String url,
                                          final HashMap<String, String> params, final BaseCallBack callBack) {
        //先发送请求
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            // Raw pass-through: the caller receives the HTTP layer's reply object untouched and
            // must parse it itself.
            @Override
            public void success(Object result) {
                final Object finalResult = result;
                //获取成功
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(finalResult);
                    }
                });
            }
            @Override
            public void failed(Object data) {
                final Object finalData = data;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(finalData);
                    }
                });
            }
        });
    }

    /**
     * 下载数据信息
     *
     * @param params   参数
     * @param callBack 异步回调接口
     */
    public static void loadDataAsyncinfo(final int method, final String url,
                                         final HashMap<String, String> params, final BaseCallBack callBack) {
        //先发送请求
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            // Same pass-through as loadDataInfo; apart from the handler post both share, this code
            // has no separate asynchronous step.
            @Override
            public void success(Object result) {
                final Object finalResult = result;
                //获取成功
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(finalResult);
                    }
                });
            }
            @Override
            public void failed(Object data) {
                final Object finalData = data;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(finalData);
                    }
                });
            }
        });
    }

}
