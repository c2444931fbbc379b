/*
 * Performs the login request through HttpNet.doHttpRequestWithType without parsing the reply.
 * Whatever HttpNet reports, success or failure, is forwarded to the caller's callback through
 * HttpNet.handler.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class LoginDao {
    public static void login(int method, String url, HashMap<String,String> map, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // The reply reaches the caller as-is, so reading the login outcome from it is left
                // to the caller.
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
