/*
 * Requests a job fair company's details through HttpNet with a tag supplied by the caller, and
 * passes either outcome, unparsed, to the caller by posting it on HttpNet.handler.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * 招聘会公司详情Dao，结果原样交给调用者解析
 */
public class ZpCompanyDetailDao {

    /**
     * 加载公司详情
     */
    public static void LoadTask(int method, String url, HashMap<String, String> params, String tag, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithTagAndType(method, url, params, tag, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Both branches post rather than call directly, so the caller's callback runs on
                // the handler's thread.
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
