/*
 * Fetches greeting dictionary entries and maps each JSON item to a GreetEntity holding its type,
 * value and id. The resulting list is posted to callBack through HttpNet.handler after parsing
 * finishes in HttpNet's callback. A raw "0" body goes to success as a timeout message string, a
 * non-zero code goes to failed with the raw text, and a JSONException goes to failed with the
 * exception. As a result, success can deliver either a list or a string.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.user.entity.GreetEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDicGreetDao {
    public static void getDicGreet(int method, String url, HashMap<String, String> map,
                                   final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // Built before the code check so the posted runnable can capture it. An empty data
                // array still yields an empty list that is reported as success.
                final List<GreetEntity> temp = new ArrayList<GreetEntity>();
                if (!"0".equals(data.toString())) {
                    try {
                        JSONObject object = new JSONObject(data.toString());
                        int code = object.getInt("code");
                        if (code == 0) {
                            JSONArray array = object.getJSONArray("data");
                            // greetType, greetValue and id are all required. If any one is missing
                            // or of the wrong type, it throws and none of the list is delivered.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                GreetEntity entity = new GreetEntity();
                                entity.setGreetType(obj.getInt("greetType"));
                                entity.setGreetValue(obj.getString("greetValue"));
                                entity.setId(obj.getInt("id"));
                                temp.add(entity);
                            }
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
                                    // A non-zero code passes the raw response string to failed.
                                    callBack.failed(data.toString());
                                }
                            });
                        }
                    } catch (JSONException e) {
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
                            // The raw "0" reply is reported as success with a timeout message.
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
