/*
 * Static helpers to fetch and save company tags. Each sends through HttpNet.doHttpRequestWithType
 * and re-posts the unchanged success or failure data to the caller's BaseCallBack through
 * HttpNet.handler; no response is checked here.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * 公司信息中标签的Dao层的方法集
 *
 */

public class CompanyTagDao {
    /**
     * 获取企业标签
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void GetTagTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // Tag data reaches callBack unparsed, on HttpNet.handler's thread.
        HttpNet.doHttpRequestWithType(method, url, maps, new BaseCallBack() {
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
     * 保存企业标签
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void saveDataInner(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // Saving uses the same relay; since the reply is not checked, callBack must read any error
        // from the data itself.
        HttpNet.doHttpRequestWithType(method, url, maps, new BaseCallBack() {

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
