/*
 * Has the same two relays as SearchPostOneActivityDao, with identical bodies. Each forwards its
 * arguments to HttpNet, one with a tag and one without, and posts the unparsed reply or failure
 * through HttpNet.handler to the caller's BaseCallBack.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class SearchResumeActivityDao {

    /**
     * The tag goes straight to HttpNet.doHttpRequestWithTagAndType; this class neither stores nor
     * checks it.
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
