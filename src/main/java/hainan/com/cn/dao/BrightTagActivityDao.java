/*
 * Both methods send one request through HttpNet.doHttpRequestWithType and relay its outcome
 * unchanged to the caller's BaseCallBack. Each success or failure is re-posted onto
 * HttpNet.handler, so the caller's callback runs on that handler's thread instead of the thread
 * that delivered the response. Nothing is parsed or kept here; whatever object the HTTP layer
 * reports is what the caller receives.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class BrightTagActivityDao {
    
    /**
     * 保存数目信息
     *
     * @param params   参数
     * @param callBack 异步回调接口
     */ 
    public static void saveDataInfo(final int method,final String url,final HashMap<String, String> params,
                                          final BaseCallBack callBack) {
        // The inner callback exists so the caller's callback is never invoked directly from the
        // HTTP layer; each branch hands the same data object across through the handler.
        HttpNet.doHttpRequestWithType(method,url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                //获取成功
                final Object finalData = data;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(finalData);
                    }
                });
            }

            @Override
            public void failed(Object data) {
                final Object finalData = data;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(finalData);
                    }
                });
            }
        });
    }


    /**
     * 获取标签信息
     *
     * @param method   请求类型
     * @param callBack 异步回调接口
     */
    public static void getTagInfo(final int method ,final String url, final HashMap<String, String> params, final BaseCallBack callBack){
        // Same relay as saveDataInfo; method, url and params go to the HTTP layer untouched, so
        // the caller chooses the request type and the endpoint.
        HttpNet.doHttpRequestWithType(method,url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                //获取成功
                final Object finalData = data;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(finalData);
                    }
                });
            }
            @Override
            public void failed(Object data) {
                //获取失败
                final Object finalData = data;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(finalData);
                    }
                });
            }
        });
    }
}
