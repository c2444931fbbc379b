/*
 * A single static helper loads recommendations with HttpNet.doHttpRequest and re-posts the raw
 * success or failure data to the caller's BaseCallBack through HttpNet.handler.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * 公司信息中的Dao层的方法集
 *
 */
public class CompanyTabFourDao {

    /**
     * 获取推荐
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void LoadData(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // No parsing happens here; callBack gets exactly what HttpNet passed, on HttpNet.handler's
        // thread.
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
