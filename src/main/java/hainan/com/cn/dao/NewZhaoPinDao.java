/*
 * Fetches a list of recruitment events and converts the JSON "data" array into TrendEntity objects
 * inside the HTTP callback. It then posts the list through HttpNet.handler. A reply with a nonzero
 * code still goes to success, with an empty list. JSON errors go to failed as the exception, and
 * the "0" body goes to success as a timeout message.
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

public class NewZhaoPinDao {

    public static void getDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // Final so the posted Runnable can capture it. It stays empty when the code check
                // below fails.
                final ArrayList<TrendEntity> temp = new ArrayList<>();
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // Without an else branch, a nonzero code skips the loop and falls through
                        // to the success post, so {"code":1} reaches the caller as an empty list.
                        if (object.getInt("code") == 0) {
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                TrendEntity liveEntity = new TrendEntity();
                                liveEntity.setZpId(json.getString("id"));
                                liveEntity.setName(json.getString("title"));
                                liveEntity.setDesc(json.getString("description"));
                                // An empty value or the literal text null both leave the head
                                // image empty. Any other value is treated as a relative path and
                                // appended to the image host.
                                if ("".equals(json.getString("picUrl")) || "null".equals(json.getString("picUrl"))) {
                                    liveEntity.setHead_img("");
                                } else {
                                    liveEntity.setHead_img("http://img.jobsite.example/" + json.getString("picUrl"));
                                }
                                liveEntity.setJobFairType(json.getString("jobFairType"));
                                temp.add(liveEntity);
                            }
                        }
                        // Posted after the try's parsing succeeds, whether or not the code was 0.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.success(temp);
                            }
                        });
                    } catch (final JSONException e) {
                        // A missing "code", "data" or entry field sends the exception to failed,
                        // and the partly filled list is discarded.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }

                } else {
                    // The timeout message goes through success, so success handlers must tell a
                    // String apart from an ArrayList<TrendEntity>.
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络请求超时");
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
