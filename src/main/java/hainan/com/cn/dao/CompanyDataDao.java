/*
 * Static helpers for company information built on HttpNet in the same pattern as
 * CompanyBasicDataDao. GetCompanyTagTask and saveData relay the raw outcome, posted through
 * HttpNet.handler, to the caller's BaseCallBack. uploadAndSaveCuttedPic sends files through
 * doHttpRequestWithFile and converts the JSON reply into a message string before posting it.
 * Nothing is stored between calls.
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
 * 公司信息中的Dao层的方法集
 *
 */
public class CompanyDataDao {
    /**
     * 获取公司标签
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void GetCompanyTagTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // The anonymous BaseCallBack only relays: success and failed each post the unchanged data
        // to callBack through HttpNet.handler.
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
     * 保存公司信息
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void saveData(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // No response check happens here, so a rejected save still reaches callBack.success
        // whenever HttpNet delivers it as success.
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
     * 上传企业LOGO
     *
     * @param url
     * @param maps
     * @param files
     * @param callBack
     */
    public static void uploadAndSaveCuttedPic(String url, HashMap<String, Object> maps, Map<String, File> files, final BaseCallBack callBack) {
        // maps carries form values of any type and files maps field names to image files; the
        // reply is decoded before callBack sees it.
        HttpNet.doHttpRequestWithFile(url, maps, files, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                String result = data.toString();
                // A response text of exactly "0" skips JSON parsing and is reported as a busy
                // network; anything else is parsed.
                if (!result.equals("0")) {
                    try {
                        final JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        // With code "0", callBack.success receives the fixed upload-succeeded text
                        // rather than the reply.
                        if ("0".equals(code)) {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success("上传成功");
                                }
                            });

                        } else {
                            // Other codes still call success, with the server's "msg", so callers
                            // distinguish outcomes only by the text.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // If "msg" is absent, the exception is printed and no callback
                                    // follows for this upload.
                                    try {
                                        callBack.success(object.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Parse errors, including a missing "code", report a fixed
                        // data-parsing-error text through success.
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
                // Only failures raised by HttpNet itself reach callBack.failed, with their
                // original data.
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
