/*
 * Sends a logout request via HttpNet.doHttpRequestWithType and hands whatever object comes back to
 * the caller's callback. The call is posted onto HttpNet.handler rather than invoked on the
 * reporting thread.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class SettingActivityDao {
    public static void logoutInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // The response is passed on without inspection, so the caller judges whether
                // logout succeeded.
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
                        callBack.success(data);
                    }
                });
            }
        });
    }
}
