/*
 * Forwards one request through HttpNet.doHttpRequestWithType and reposts HttpNet's result through
 * HttpNet.handler to callBack without reading the response.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class ExchangeSuccessActivityDao {

    /**
     * Success and failure objects are passed on unchanged, so the caller must check the payload
     * for any server error code.
     */
    public static void logininfo(int method, String url, HashMap<String, String> map, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(result);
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
