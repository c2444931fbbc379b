/*
 * Relays a request for the main screen through HttpNet.doHttpRequestWithType without parsing. Both
 * the success value and the failure value are re-posted through HttpNet.handler and given to the
 * caller's callback unchanged.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * 描述：首页功能的解析类
 */
public class MainActivityDao {
    public static void loadDataInfo(int method, String url, HashMap<String,String> map, final BaseCallBack callBack){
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
                // Failures are forwarded the same way as successes, so the caller's failed also
                // runs on the handler's thread.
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
