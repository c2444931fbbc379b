/*
 * Relays two requests to the caller's BaseCallBack through HttpNet.handler without reading the
 * replies. getVersionInfo uses the tagged request variant, and upDatePostDataInfo uses the typed
 * one.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class SearchPostOneActivityDao {

    /**
     * The tag is passed straight to HttpNet.doHttpRequestWithTagAndType; this class neither stores
     * nor checks it.
     */
    public static void getVersionInfo(int get,String url, HashMap<String, String> params,String tag, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithTagAndType(get, url, params, tag, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Success data is forwarded exactly as HttpNet delivered it, with no code or
                // timeout check here.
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
     * Takes no tag and calls doHttpRequestWithType; otherwise it matches getVersionInfo.
     */
    public static void upDatePostDataInfo(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(get, url, params, new BaseCallBack() {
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
                // HttpNet's failure data is passed on unchanged.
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
