/*
 * Provides three pass-through request helpers for the job seeker's profile tab. Each hands the
 * method, URL and parameters to HttpNet and passes the untouched result to the caller's
 * BaseCallBack by posting it to HttpNet.handler. The resume visibility call also passes a tag
 * through to doHttpRequestWithTagAndType, while the other two use doHttpRequestWithType. No
 * parsing happens here, so the caller decides what the success and failure payloads mean.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * 求职者“我的”页面相关Dao，结果原样交给调用者解析
 */
public class UserTabThreeDao {

    /**
     * 加载简历基本信息
     */
    public static void getUserTabThreeData(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Posting to the handler rather than calling back directly moves the caller's code
                // onto the handler's thread, for both success and failure.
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
     * 隐藏与开放简历
     */
    public static void changStatueInfo(int method, String url, HashMap<String, String> params, String tag, final BaseCallBack callBack) {
        // The tag argument is handed to HttpNet as given; this class attaches no meaning to it.
        HttpNet.doHttpRequestWithTagAndType(method, url, params, tag, new BaseCallBack() {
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
     * 展示量和分享量
     */
    public static void getShareCountData(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // Same relay pattern as the resume loader; only the URL and parameters supplied by the
        // caller differ.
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
