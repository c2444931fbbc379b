/*
 * Fetches data with HttpNet.doHttpRequestWithType and forwards the untouched success or failure
 * object to the matching method of the caller's callback. Each call is posted onto
 * HttpNet.handler, so it runs there rather than inline on the reporting thread.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class SelectProvinceDao {
    public static void getData(int method, String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // No parsing happens here; the caller interprets the response object.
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
}
