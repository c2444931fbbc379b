/*
 * Holds two relays over HttpNet.doHttpRequestWithType that differ only in name. Each sends the
 * caller's method, url and map, then reposts the result through HttpNet.handler without parsing
 * it. The methods share no state, and each reply goes only to the callBack passed with that call.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class EmailToMobileActivityDao {

    /**
     * The raw result object is passed to success as is, so a reply carrying an error code still
     * counts as success here.
     */
    public static void toBindInfo(int method, String url, HashMap<String, String> map, final BaseCallBack callBack) {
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
    /**
     * Forwards the same way as toBindInfo, and failures from HttpNet go to callBack.failed
     * unchanged.
     */
    public static void getCodeInfo(int method, String url, HashMap<String, String> map, final BaseCallBack callBack) {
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
