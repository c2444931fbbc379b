/*
 * Request wrappers for a personal photo page: a multipart image upload, a photo query and a photo
 * delete. The upload uses HttpNet.doHttpRequestWithFile with Object parameters and a name-to-File
 * map. The other two use the typed request. Each posts its callback invocations through
 * HttpNet.handler, and none of them parses the response body.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersonalMeinActivityDao {
    /**
     * Uploads the files under their map keys together with params, then forwards the raw success
     * or failure object unchanged through the handler.
     */
    public static void upLoadMyImageInfo(String url, HashMap<String, Object> params, Map<String, File> files, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithFile(url, params, files, new BaseCallBack() {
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
     * Queries photos and passes the response object through to callBack.success without parsing,
     * so the caller decodes the list.
     */
    public static void getPhotoInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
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
            public void failed(final Object result) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(result);
                    }
                });
            }
        });
    }

    /**
     * Sends the delete request and hands the response to the caller as-is. Whether the deletion
     * succeeded has to be read from the body.
     */
    public static void deletePhotoInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object message) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(message);
                    }
                });
            }

            @Override
            public void failed(final Object result) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(result);
                    }
                });
            }
        });
    }

}
