/*
 * Sends two save requests that each carry a tag string through
 * HttpNet.doHttpRequestWithTagAndType. Each request's success or failure is reposted through
 * HttpNet.handler with the data unchanged, so callers parse the response on that handler's thread.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class BasicDataNextActivityDao {
    /**
     * The tag is passed straight to HttpNet along with method, url and params; its use is decided
     * there.
     */
    public static void saveEduDataInfo(int method, String url, HashMap<String, String> params, String tag, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithTagAndType(method,url,params,tag,new BaseCallBack() {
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
    /**
     * Same body as saveEduDataInfo; only the arguments supplied by the caller differ.
     */
    public static void saveProgDataInfo(int method, String url, HashMap<String, String> params, String tag, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithTagAndType(method,url,params, tag,new BaseCallBack() {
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
