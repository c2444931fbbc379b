/*
 * Gathers general-purpose requests. Most methods relay the HTTP layer's outcome unchanged to the
 * caller after posting it to HttpNet.handler; saveUserData reduces unsuccessful replies to a fixed
 * busy message. loadDic and readDic fill two lists owned by the caller from a dictionary reply.
 * loadDic goes through getDataInfo, so dictionary results also arrive through the handler before
 * readDic runs. The HttpNet entry point each method uses decides the request form: plain
 * parameters, parameters with a tag, or parameters with files.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 通用数据请求
 */
public class CommonGetDataDao {
    /**
     * 获取数据信息
     *
     * @param method   请求类型
     * @param url      请求url接口地址
     * @param params   请求参数
     * @param callBack 异步回调接口
     */
    public static void getDataInfo(final int method, final String url, final HashMap<String, String> params, final BaseCallBack callBack){
        // Pure pass-through; whatever the HTTP layer reports, success or failure, reaches the
        // caller's matching callback as the same object.
        HttpNet.doHttpRequestWithType(method,url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                final Object finalData = data;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(finalData);
                    }
                });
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

    /**
     * 删除信息
     */
    public static void DeleteTask(final int method, final String url, final HashMap<String, String> params, final BaseCallBack callBack) {
        // Same relay as getDataInfo; the caller has to interpret any deletion result itself.
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                final Object finalData = data;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(finalData);
                    }
                });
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

    /**
     * 保存标签信息
     *
     * @param method   请求类型
     * @param url      请求url接口地址
     * @param params   请求参数
     * @param tag      标签
     * @param callBack 异步回调接口
     */
    public static void saveTagDataInfo(final int method, final String url, final HashMap<String, String> params,
                                       final String tag, final BaseCallBack callBack) {
        // The tag is handed to doHttpRequestWithTagAndType along with the request; this class does
        // nothing else with it.
        HttpNet.doHttpRequestWithTagAndType(method, url, params, tag, new BaseCallBack() {
            @Override
            public void success(Object data) {
                final Object finalData = data;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(finalData);
                    }
                });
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

    /**
     * 保存数目信息
     *
     * @param params   参数
     * @param callBack 异步回调接口
     */
    public static void saveDataInfo(final int method, final String url, final HashMap<String, String> params,
                                    final BaseCallBack callBack) {
        // Same relay as getDataInfo under a different name.
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                //获取成功
                final Object finalData = data;
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(finalData);
                    }
                });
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

    /**
     * 裁截上传的照片并保存
     */
    public static void upLoadAndSaveCuttedPicInfo(String url, HashMap<String, Object> params,
                                           Map<String, File> files, final BaseCallBack callBack) {
        // Unlike CertificationDao.uploadAndSaveCuttedPic, the reply is not parsed or turned into a
        // message; the caller gets the raw reply object.
        HttpNet.doHttpRequestWithFile(url,params, files,
                new BaseCallBack() {
                    @Override
                    public void success(Object data) {
                        final Object finalData = data;
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success(finalData);
                            }
                        });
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

    /**
     * 保存用户信息
     *
     * @param method   请求类型
     * @param url      请求url接口地址
     * @param params   请求参数
     * @param callBack 异步回调接口
     */
    public static void saveUserData(final int method, final String url, final HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method,url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Outcomes: code 0 passes the original reply object to success, while a non-zero
                // code, an empty reply or text that is not a JSON object sends a fixed busy
                // message to success instead. A reply of "0" is not empty, so it reaches the
                // parser, throws JSONException and ends as the busy message.
                try {
                    final String result = data.toString();
                    // This checks for empty text rather than the "0" that the other methods test
                    // for; either way, text that is not JSON ends as the busy message.
                    if (!"".equals(result)) {
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("code") == 0) {//成功
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // data is the untouched reply object, not the parsed
                                    // JSONObject, so the caller must parse it again if it needs
                                    // fields.
                                    callBack.success(data);
                                }
                            });
                        } else {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success("当前网络繁忙，请稍后再试");
                                }
                            });
                        }
                    }else{
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success("当前网络繁忙，请稍后再试");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                // Only a failure from the HTTP layer itself reaches the caller's failed.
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

    /**
     * 取字典（URL_51 职位类别、URL_50 城市），读法同 readDic
     */
    public static void loadDic(String url, final String idKey, final String nameKey, final ArrayList<String> ids, final ArrayList<String> names) {
        // Sends request method 1 with empty parameters. This success callback runs after
        // getDataInfo has posted it to HttpNet.handler, so readDic and the list changes happen on
        // that handler's thread.
        getDataInfo(1, url, new HashMap<String, String>(), new BaseCallBack() {
            @Override
            public void success(Object data) {
                readDic(data.toString(), idKey, nameKey, ids, names);
            }

            // A failed request is ignored, leaving ids and names as they were.
            @Override
            public void failed(Object data) {
            }
        });
    }

    /**
     * 字典（职位类别第三级、城市第二级）：取 iGrade 为 2 的项的 id 和名称
     */
    public static void readDic(String result, String idKey, String nameKey, ArrayList<String> ids, ArrayList<String> names) {
        // A bare "0" reply returns at once, so the lists keep their earlier contents.
        if ("0".equals(result)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            // The lists are cleared only when code is 0; any other code leaves them untouched.
            if (object.getInt("code") == 0) {
                JSONArray array = object.getJSONArray("data");
                // Both lists are cleared together and appended in the same loop step, so
                // names.get(i) belongs to ids.get(i).
                ids.clear();
                names.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    // Only entries with iGrade 2 are kept: reading [{iGrade 1}, {iGrade 2, id "7",
                    // name "X"}] with the keys id and name leaves ids ["7"] and names ["X"]. An
                    // entry with no iGrade key throws.
                    if (json.getInt("iGrade") == 2) {
                        ids.add(json.getString(idKey));
                        names.add(json.getString(nameKey));
                    }
                }
            }
        } catch (JSONException e) {
            // An exception partway through the loop is only printed; after the clear, the lists
            // keep whatever was appended before it.
            e.printStackTrace();
        }
    }
}
