/*
 * Uploads files plus form fields through HttpNet.doHttpRequestWithFile and relays the result to
 * the caller without inspecting it. Success and failure are both reposted through HttpNet.handler,
 * so callBack runs on that handler's thread and receives the same object HttpNet delivered.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EditBasicDataActivityDao {
    /**
     * map holds the form fields and fileMap the files; both are handed to HttpNet exactly as
     * given.
     */
    public static void upLoadAndSaveCuttedPicInfo(String url, HashMap<String, Object> map, Map<String, File> fileMap, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithFile(url, map, fileMap, new BaseCallBack() {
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
