/*
 * Holds two request wrappers with identical bodies. Each hands method, url and map to
 * HttpNet.doHttpRequestWithType and reposts whatever HttpNet returns through HttpNet.handler, so
 * callBack runs on that handler's thread. Neither method inspects the payload, so the caller must
 * parse the raw response for both saving and deleting.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class EditOrCreateEduExpActivityDao {
    /**
     * Nothing here differs from deleteDataInfo; the effect of the request depends only on the
     * method, url and map the caller passes.
     */
    public static void saveDataInfo(int method, String url, HashMap<String, String> map, final BaseCallBack callBack) {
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
    /**
     * Forwards the same way as saveDataInfo: the raw success payload is passed on without checking
     * any code field.
     */
    public static void deleteDataInfo(int method, String url, HashMap<String, String> map, final BaseCallBack callBack) {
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
