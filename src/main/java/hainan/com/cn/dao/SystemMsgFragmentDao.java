/*
 * Requests the system message list and converts the JSON reply into an ArrayList of TrendEntity
 * before handing it to the caller on HttpNet.handler. Parsing runs on the thread that reports the
 * response. Only the finished list, the raw reply, an exception or a fixed timeout string is
 * posted. The caller must check the type it receives, since success can carry either the list or
 * the timeout text.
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

public class SystemMsgFragmentDao {
    public static void getDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // Created before parsing and captured by the posted Runnable; it is delivered only
                // after the loop completes, so the caller never receives a partial list.
                final ArrayList<TrendEntity> temp = new ArrayList<>();
                if(!"0".equals(result.toString())){
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // A non-zero code sends the whole raw reply to failed.
                        if(object.getInt("code") == 0){
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                TrendEntity entity = new TrendEntity();
                                // Each item needs title, createDate, subTitle, picUrl and
                                // forwardUrl. Any missing key throws JSONException, and the whole
                                // list is dropped in favour of failed(e).
                                entity.setName(json.getString("title"));
                                entity.setTime(json.getString("createDate"));
                                entity.setDesc(json.getString("subTitle"));
                                // An empty picUrl leaves the image as an empty string; otherwise
                                // the value is prefixed with the fixed image host, so "a.png"
                                // becomes the host followed by "a.png".
                                if(!"".equals(json.getString("picUrl"))){
                                    entity.setHead_img("http://img.jobsite.example/"+ json.getString("picUrl"));
                                }else{
                                    entity.setHead_img("");
                                }
                                // A JSON null forwardUrl reads back as the string "null" and
                                // leaves the link unset.
                                if(!"null".equals(json.getString("forwardUrl"))){
                                    entity.setLink_url(json.getString("forwardUrl"));
                                }
                                temp.add(entity);
                            }
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(temp);
                                }
                            });
                        }else{
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(result);
                                }
                            });
                        }
                    } catch (final JSONException e) {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }
                }else {
                    // A raw reply of "0" is reported through success with the timeout text
                    // (network request timed out) rather than through failed.
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(Object data) {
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
