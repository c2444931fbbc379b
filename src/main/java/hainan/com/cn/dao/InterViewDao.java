/*
 * Sends a request through HttpNet.doHttpRequestWithType and relays the result unparsed. Both the
 * success and failure values are posted through HttpNet.handler and passed to the caller's
 * callback unchanged, so the caller parses the body itself.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * 描述：通用的接口解析类
 */
public class InterViewDao {
    public static void getDataInfo(int method, String url, HashMap<String,String> map,
                                   final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // Posting moves the caller's callback onto the handler's thread instead of the
                // thread HttpNet calls back on.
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
