/*
 * Uploads files with form fields through HttpNet.doHttpRequestWithFile and turns the JSON reply
 * into a user-facing message string. Results are reported through callBack.success as message
 * strings whether the upload worked or not, so the caller can tell outcomes apart only by the
 * text. Only transport failures from HttpNet reach callBack.failed. Every callback is posted
 * through HttpNet.handler.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCompanyDataDao {
    public static void uploadAndSaveCuttedPic(String url, HashMap<String, Object> map, Map<String, File> fileMap, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithFile(url, map, fileMap, new BaseCallBack() {
            @Override
            public void success(Object data) {
                String str = data.toString();
                // A raw "0" body is treated as a busy network and reported with a retry-later
                // message instead of being parsed.
                if (!str.equals("0")) {
                    try {
                        final JSONObject object = new JSONObject(str);
                        // code is read as text, so both a numeric 0 and a string "0" in the JSON
                        // match the comparison below.
                        String code = object.getString("code");
                        if ("0".equals(code)) {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success("上传成功");
                                }
                            });
                        } else {
                            // A non-zero code relays the server's msg text as the success payload.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        callBack.success(object.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON or a missing code is reported as a parse-error message
                        // through success, not failed.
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
