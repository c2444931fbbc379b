/*
 * Holds four request helpers that each send one request through HttpNet and forward the reply,
 * unchanged, to the caller's callback. Three of them use doHttpRequestWithType, while
 * getVersionTask calls doHttpRequestWithTagAndType and passes along a caller-supplied tag. In
 * every method, both success and failure are posted as Runnables onto HttpNet.handler rather than
 * invoked on the thread that reported the response.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class UpdatePosDao {
    /**
     * The history save reply is returned raw; the caller checks whether anything was stored.
     */
    public static void saveHistoryTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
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

    /**
     * Same relay as saveHistoryTask; only the caller's url and params set this request apart.
     */
    public static void saveDataInner(int method, String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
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

    /**
     * The tag goes straight to HttpNet.doHttpRequestWithTagAndType; this method reads it nowhere
     * else.
     */
    public static void getVersionTask(int method, String url, HashMap<String, String> params, String tag, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithTagAndType(method, url, params, tag, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Version data is not compared here; the caller receives the raw reply.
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
     * Relays the update reply without checking any status code, leaving that to the caller.
     */
    public static void upDatePostDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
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
                // Failure data keeps whatever type HttpNet reported; nothing is wrapped or
                // converted.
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
