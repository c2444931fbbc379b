/*
 * Request wrappers for a basic-profile form: one multipart upload of picture files plus several
 * save and load calls. The upload goes through HttpNet.doHttpRequestWithFile, which takes Object
 * parameter values and a name-to-File map. The rest use the typed request. Every method re-posts
 * the raw success or failure object through HttpNet.handler without inspecting it, so status
 * checks are left to the caller.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NewBasicDataActivityDao {

    /**
     * No method type is passed, because the file variant chooses its own request form. Each entry
     * in files is sent under its map key, and params may hold non-string values.
     */
    public static void uploadAndSaveCuttedPic(String url, HashMap<String, Object> params, Map<String, File> files, final BaseCallBack callBack) {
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
     * Forwards the raw response and failure objects unchanged. Each save method below follows the
     * same pattern and differs only in which URL and params the caller supplies.
     */
    public static void saveOneDataInfo(int method, String url, HashMap<String, String> params,final  BaseCallBack callBack) {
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
     * Same pass-through as saveOneDataInfo: nothing is parsed here, so an error code in the body
     * still arrives through success.
     */
    public static void saveThreeDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
     * Identical forwarding to the other save methods. Both outcomes are delivered on
     * HttpNet.handler's thread.
     */
    public static void saveFourDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
     * Loads data with the same pass-through wrapper. The caller parses whatever object success
     * receives.
     */
    public static void loadDataInfo(int method, String url, HashMap<String, String> params,final  BaseCallBack callBack) {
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
