/*
 * Forwards one request through HttpNet.doHttpRequestWithType and reposts HttpNet's success or
 * failure object through HttpNet.handler without reading it. No response code is checked here, so
 * a server-side rejection still arrives through callBack.success and the caller must parse the
 * payload.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class EditInputDao {
    public static void saveCompanyData(int method, String url, HashMap<String, String> map, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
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
