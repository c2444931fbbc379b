/*
 * Static helpers that send company-profile requests through HttpNet and pass each outcome to the
 * caller's BaseCallBack by posting it through HttpNet.handler, so the caller's callbacks run on
 * that handler's thread. Five methods wrap callBack in an anonymous BaseCallBack whose success and
 * failed re-post the same data unchanged. The logo upload instead goes through
 * HttpNet.doHttpRequestWithFile and turns the JSON reply into a short message string. Server-side
 * outcomes of the upload reach callBack through success, not failed. No state is kept, so calls
 * are independent and may overlap.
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
 * 公司信息中基本资料的Dao层的方法集
 *
 */

public class CompanyBasicDataDao {

    /**
     * 获取公司基本资料和行业类别
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void DataTask(int method, String url,
                                HashMap<String, String> maps, final BaseCallBack callBack) {
        // The wrapper does no parsing: whatever object HttpNet hands to success or failed reaches
        // callBack unchanged, only re-posted through HttpNet.handler.
        HttpNet.doHttpRequestWithType(method, url, maps, new BaseCallBack() {

            @Override
            public void success(final Object data) {
                // Posting instead of calling directly runs callBack.success on the thread behind
                // HttpNet.handler, after anything already queued there.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });

            }

            @Override
            public void failed(final Object data) {
                // Failures take the same hop, so success and failed reach callBack on the same
                // thread.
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
     * 获取公司标签
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void GetCompanyTagTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // Identical relay to DataTask; only the url and maps the caller passes tell the two
        // requests apart.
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
     * 主任务类的方法【获取企业LOGO】
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void BasicTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // Relay only, like DataTask: callBack gets the raw object and must read the logo data from
        // it.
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
     * 获取公司信息
     *
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void BasicTwoTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // Company info is relayed the same way; no field of the reply is read here.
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
        // The reply is not inspected, so a server-side error code still arrives in success and
        // must be checked by callBack.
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
        // Unlike the other methods, form values are Object-typed and files maps field names to
        // File objects; the reply is decoded here before callBack sees it.
        HttpNet.doHttpRequestWithFile(url, maps, files, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // The response is handled as text; a body of exactly "0" takes the else branch
                // below and is never parsed as JSON.
                String result = data.toString();
                if (!result.equals("0")) {
                    try {
                        final JSONObject object = new JSONObject(result);
                        // getString throws JSONException when "code" is missing, which lands in
                        // the catch below and yields the parse-error message.
                        String code = object.getString("code");
                        // Only code "0" counts as accepted; callBack.success then gets a fixed
                        // upload-succeeded text instead of the JSON.
                        if ("0".equals(code)) {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success("上传成功");
                                }
                            });

                        } else {
                            // Any other code is still delivered through success, carrying the
                            // server's "msg" text, so callers tell acceptance from rejection only
                            // by the string.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The "msg" lookup runs inside the posted Runnable; if the key
                                    // is missing the exception is printed and callBack is not
                                    // called for this request.
                                    try {
                                        callBack.success(object.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing "code" also goes to success, with a fixed
                        // data-parsing-error text.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success("数据解析异常");
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    // A bare "0" body reports a network-busy, try-later text through success; only
                    // HttpNet's own failed path reaches callBack.failed.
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
                // Failures raised by HttpNet pass their data through unchanged.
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
