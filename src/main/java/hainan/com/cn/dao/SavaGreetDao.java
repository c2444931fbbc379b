package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * Each outcome arrives via its own method, so callers can tell a failed request from a normal response
 * by the method called.
 */
public class SavaGreetDao {
    public static void save(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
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
                        // This failure path calls failed, passing the failure data on to the
                        // caller.
                        callBack.failed(data);
                    }
                });
            }
        });
    }
}
