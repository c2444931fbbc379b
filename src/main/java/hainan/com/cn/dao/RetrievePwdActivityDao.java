/*
 * Offers two static helpers with identical bodies. Each sends its int, URL and params to
 * HttpNet.doHttpRequestWithType and relays the reply, unparsed, through HttpNet.handler to the
 * caller's BaseCallBack.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class RetrievePwdActivityDao {
    /**
     * No state is kept between getCodeInfo and saveDataInfo, so nothing here enforces calling one
     * before the other; any such order is up to the caller.
     */
    public static void getCodeInfo(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(get, url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Posting moves the caller's callback onto HttpNet.handler's queue, out of
                // HttpNet's own callback.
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
     * Same relay. The reply reaches success unchanged, so the caller must check any code it
     * carries.
     */
    public static void saveDataInfo(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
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
