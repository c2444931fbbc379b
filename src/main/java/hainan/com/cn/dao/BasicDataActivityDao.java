/*
 * Wraps five server calls for the basic data screen. Four of them forward method, url and string
 * params to HttpNet.doHttpRequestWithType. The fifth sends object params and files through
 * HttpNet.doHttpRequestWithFile. All five repost success and failure through HttpNet.handler
 * without touching the data, so each caller gets the raw response on that handler's thread and
 * does its own parsing.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BasicDataActivityDao {
    /**
     * saveDataInfo, sendResumeInfo, loadDataInfo and upDateTask have identical bodies; only the
     * url and params supplied by the caller make them differ.
     */
    public static void saveDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Posting through HttpNet.handler moves the callback onto that handler's thread;
                // data is final so the Runnable can capture it.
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
     * Same relay as saveDataInfo; the raw data is passed on even when the server reports an error
     * in its body.
     */
    public static void sendResumeInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
     * Same relay; callers parse the loaded data themselves.
     */
    public static void loadDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
     * Same relay as the three methods above it.
     */
    public static void upDateTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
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
     * Takes no HTTP method argument, and params are Object values sent together with the file map
     * through HttpNet.doHttpRequestWithFile.
     */
    public static void upLoadAndSaveCuttedPicInfo(String url, HashMap<String, Object> params,
                                                  Map<String,File> files, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithFile(url,params,files,new BaseCallBack(){

            @Override
            public void success(final Object data) {
                // The upload outcome is reposted unchanged, just like the plain requests.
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
