/*
 * Relays one request through HttpNet.doHttpRequestWithType and forwards the reply or failure
 * unchanged to the caller's BaseCallBack via HttpNet.handler.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class PostEditDao {
    /**
     * No parsing happens here; the caller gets HttpNet's success data as is and must interpret it.
     */
    public static void initData(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(get, url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Posting rather than calling directly makes the caller's callback run from
                // HttpNet.handler's queue instead of inside HttpNet's callback.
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
