/*
 * Uploads files with form parameters through HttpNet.doHttpRequestWithFile and turns the server's
 * reply into a message for the user. Every reply the HTTP layer reports as a success ends in the
 * caller's success with a String, whether or not the upload worked; only the HTTP layer's own
 * failure reaches failed. All callbacks are posted to HttpNet.handler.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证界面相关Dao
 */
public class CertificationDao {
    /**
     * 裁截上传的照片并保存
     */
    public static void uploadAndSaveCuttedPic(String url, HashMap<String, Object> params, Map<String, File> files, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithFile(url, params, files,
                new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        // Four outcomes all go through success: code "0" gives the fixed
                        // upload-succeeded text, any other code gives the server's msg, a parse
                        // error gives a parse-error text, and a bare "0" reply gives a busy text,
                        // so callers tell them apart only by the string content.
                        String result = data.toString();
                        if (!result.equals("0")) {
                            try {
                                final JSONObject object = new JSONObject(result);
                                // code is read as a string and compared with "0", unlike BuyDao,
                                // which compares an int from getInt.
                                String code = object.getString("code");
                                if ("0".equals(code)) {
                                    HttpNet.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callBack.success("上传成功");
                                        }
                                    });
                                } else {
                                    HttpNet.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // msg is read inside the Runnable, so if the key is
                                            // absent the JSONException is caught here and only
                                            // printed, and the caller's callback is not called for
                                            // this reply.
                                            try {
                                                callBack.success(object.getString("msg"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.success("数据解析异常");
                                    }
                                });
                                e.printStackTrace();
                            }
                        } else {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success("当前网络繁忙，请稍后再试");
                                }
                            });
                        }
                    }

                    @Override
                    public void failed(Object data) {
                        final Object finalData = data;
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(finalData);
                            }
                        });
                    }
                });
    }
}
