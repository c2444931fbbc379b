/*
 * Static helpers for the company home screen that load its data, refresh and copy. Each sends the
 * request with HttpNet.doHttpRequest and relays the raw result to the caller's BaseCallBack by
 * posting success or failed through HttpNet.handler, so callBack runs on that handler's thread.
 * There is no response parsing and no shared state.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * 公司首页的Dao层的方法集
 *
 */
public class CompanyMainDao {

    /**
     * 获取首页数据
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void DataTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // These calls use doHttpRequest rather than doHttpRequestWithType; whatever HttpNet
        // returns is passed on without inspection.
        HttpNet.doHttpRequest(method, url, maps, new BaseCallBack() {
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
     * 一键刷新
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void StatAsyctask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // Refresh is relayed exactly like DataTask; the outcome, including any server error code,
        // is for callBack to interpret.
        HttpNet.doHttpRequest(method, url, maps, new BaseCallBack() {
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
     * 一键复制
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void CopyPositionTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // Each call sends its own request and gets its own relay wrapper; nothing is shared
        // between calls.
        HttpNet.doHttpRequest(method, url, maps, new BaseCallBack() {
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
                // Failure data is re-posted as is, on the same thread as success.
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
