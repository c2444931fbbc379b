package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * These methods pass a tag through to doHttpRequestWithTagAndType. Both response handlers have
 * empty bodies, so callBack is never invoked.
 */
public class CompanyPointsDao {
    /**
     * 积分签到
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void signInTask(int method, String url, HashMap<String, String> maps,String tag, final BaseCallBack callBack) {
        // The tag is passed through along with the request. Neither success nor failure reaches
        // the caller.
        HttpNet.doHttpRequestWithTagAndType(method, url, maps, tag, new BaseCallBack() {

            @Override
            public void success(final Object data) {

            }

            @Override
            public void failed(final Object data) {

            }
        });
    }

    /**
     * 加载数据
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void loadDataTask(int method, String url, HashMap<String, String> maps,String tag, final BaseCallBack callBack) {
        // Same as signInTask. The request is sent, but no result is forwarded to callBack.
        HttpNet.doHttpRequestWithTagAndType(method, url, maps, tag, new BaseCallBack() {

            @Override
            public void success(final Object data) {

            }

            @Override
            public void failed(final Object data) {

            }
        });
    }

}
