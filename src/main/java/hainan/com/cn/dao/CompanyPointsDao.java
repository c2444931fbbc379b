package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * These methods pass a tag through to doHttpRequestWithTagAndType. signInTask hands the raw answer
 * to callBack on HttpNet.handler's thread; loadDataTask's handlers are empty.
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
        // The tag is passed through along with the request.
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
     * 加载数据
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void loadDataTask(int method, String url, HashMap<String, String> maps,String tag, final BaseCallBack callBack) {
        // Same request as signInTask, but no result is forwarded to callBack.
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
