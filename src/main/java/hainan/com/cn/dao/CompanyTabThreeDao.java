/*
 * Static helpers for the recruiting tab. PositionTask fetches active positions through
 * doHttpRequestWithTagAndType, passing the caller's tag along, and DataTask fetches draft and
 * delisted positions through doHttpRequest. Both post the raw success or failure data to the
 * caller's BaseCallBack through HttpNet.handler.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * 招聘的Dao层的方法集
 *
 */
public class CompanyTabThreeDao {

    /**
     * 招聘中的职位拉取操作
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void PositionTask(int method, String url, HashMap<String, String> maps,String tag, final BaseCallBack callBack) {
        // tag is handed to HttpNet unchanged; this class neither stores nor checks it.
        HttpNet.doHttpRequestWithTagAndType(method, url, maps, tag, new BaseCallBack() {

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
     * 草稿中、已下架的职位拉取操作
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void DataTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // No tag is sent here and a different HttpNet entry point is used; the result is still
        // relayed without parsing.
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
}
