package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * Both outcomes arrive via success, so callers cannot tell a failed request from a normal response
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
                        // This failure path calls success, passing the failure data as if it were
                        // a result.
                        callBack.success(data);
                    }
                });
            }
        });
    }
}
