/*
 * Fetches a list of activity records through HttpNet.doHttpRequestWithType and parses the JSON
 * body into TrendEntity objects. Parsing runs in the callback HttpNet invokes. Each result path is
 * then posted through HttpNet.handler, so the caller's BaseCallBack runs on that handler's thread.
 * A raw body of "0" is reported as success with a timeout message string. A non-zero code goes to
 * failed with the parsed JSONObject, and a JSONException goes to failed with the exception, so
 * callers must check the type of the object they receive.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.user.entity.TrendEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyTrendsListDao {
    /**
     * The method, url and map are passed unchanged to HttpNet, and the result reaches the caller
     * only through callBack, never as a return value.
     */
    public static void getDataInfo(int method, String url, HashMap<String, String> map,
                                   final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Created before the check so the posted runnable can capture it. When every entry
                // is filtered out it stays empty, and that empty list is still reported as
                // success.
                final ArrayList<TrendEntity> temp = new ArrayList<TrendEntity>();
                if (!"0".equals(data.toString())) {
                    try {
                        final JSONObject object = new JSONObject(data.toString());
                        // getInt throws JSONException when code is missing or not numeric, and
                        // that lands in the catch below.
                        int code = object.getInt("code");
                        if (code == 0) {
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                TrendEntity entity = new TrendEntity();
                                // operateType picks the description: 0 prefixes the position name
                                // with an interest label, 1 prefixes it with a viewed label, and
                                // any other value gives a fixed just-joined text without the
                                // position name.
                                int statue = obj.getInt("operateType");
                                entity.setStatue(statue);
                                // The photo field is appended to a fixed image host prefix to form
                                // the head image address.
                                entity.setHead_img("http://images.example/" + obj.getString("userPhoto"));
                                entity.setName(obj.getString("userName"));
                                entity.setPersonId(obj.getString("personId"));
                                entity.setPosId(obj.getString("posId"));
                                if (statue == 0) {
                                    entity.setDesc("感兴趣内容"+obj.getString("bossPosName"));
                                } else if (statue == 1) {
                                    entity.setDesc("查看了"+obj.getString("bossPosName"));
                                }else {
                                    entity.setDesc("刚刚加入");
                                }
                                // intervalTime is given in minutes
                                int time = obj.getInt("intervalTime");
                                // The thresholds are strict and the division truncates. For
                                // example, 1500 minutes gives 1500/1440 = 1 day, while exactly
                                // 1440 falls to the hour branch as 24 hours. 90 gives 1 hour,
                                // exactly 60 gives 60 minutes, and 0 or a negative value gives the
                                // just-now text.
                                if (time > 24 * 60) {
                                    entity.setTime((time / (24 * 60)) + "天前");
                                } else if (time > 60) {
                                    entity.setTime((time / 60) + "小时前");
                                } else if (time > 0) {
                                    entity.setTime(time + "分钟前");
                                } else {
                                    entity.setTime("刚刚");
                                }
                                // An entry whose userName is the literal text "null" is dropped
                                // after being fully built, so the list can be shorter than the
                                // data array.
                                if (obj.getString("userName") != null && !"null".equals(obj.getString("userName"))) {
                                    temp.add(entity);
                                }
                            }
                            // Posting only after the loop means the caller gets either the whole
                            // list or, if any entry throws, no list at all.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(temp);
                                }
                            });
                        } else {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // This failure carries the whole parsed response object,
                                    // unlike FavoritePosDao and GetDicGreetDao, which pass the raw
                                    // response string.
                                    callBack.failed(object);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Copied into a final local so the anonymous Runnable can capture it.
                        final JSONException jsonException = e;
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(jsonException);
                            }
                        });
                    }
                } else {
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A raw body of "0" is delivered through success, not failed, with a
                            // timeout message string in place of a list.
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object data) {
                // Transport failures from HttpNet are forwarded unchanged, again posted through
                // the handler.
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
