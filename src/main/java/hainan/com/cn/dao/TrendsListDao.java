/*
 * Requests the trends list and turns each JSON item into a TrendEntity with a status, a
 * descriptive sentence and a relative time label. Parsing runs on the thread that reports the
 * response. Only the completed list, the raw reply, an exception or the timeout text is posted to
 * the caller through HttpNet.handler. Items whose userName is a JSON null are left out of the
 * list.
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

public class TrendsListDao {
    public static void getDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                final ArrayList<TrendEntity> temp = new ArrayList<TrendEntity>();
                if(!"0".equals(result.toString())){
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // Comparing the code as a string is the same test as code == 0.
                        if("0".equals(object.getInt("code") + "")){
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.getJSONObject(i);
                                TrendEntity entity = new TrendEntity();
                                // Every item must carry bossId, operateType, userPhoto, userName,
                                // personId, posId and intervalTime. A single missing key throws,
                                // and the whole reply goes to failed(e).
                                entity.setBossId(json.getString("bossId"));
                                // operateType 0 gives status 0 with "interested in your resume",
                                // and 1 gives status 1 with "viewed your resume". Any other value,
                                // such as 7, gives status 2 with "just posted a new position".
                                if(json.getInt("operateType") == 0){
                                    entity.setDesc("对您的简历感兴趣");
                                    entity.setStatue(0);
                                }else if(json.getInt("operateType") == 1){
                                    entity.setDesc("查看了您的简历");
                                    entity.setStatue(1);
                                }else{
                                    entity.setDesc("刚刚发布了新职位");
                                    entity.setStatue(2);
                                }
                                entity.setHead_img("http://img.jobsite.example/"+ json.getString("userPhoto"));
                                entity.setName(json.getString("userName"));
                                entity.setPersonId(json.getString("personId"));
                                entity.setPosId(json.getString("posId"));
                                // intervalTime is in minutes
                                int time = json.getInt("intervalTime");
                                // Thresholds are strict and the division truncates. For example,
                                // 3000 gives "2天前" (days ago), 1440 gives "24小时前" (hours ago), 90
                                // gives "1小时前", 60 gives "60分钟前" (minutes ago), and 0 or less
                                // gives "刚刚" (just now).
                                if(time > 1440){
                                    entity.setTime(time/1440 + "天前");
                                }else if(time > 60){
                                    entity.setTime(time/60 + "小时前");
                                }else if(time > 0){
                                    entity.setTime(time + "分钟前");
                                }else{
                                    entity.setTime("刚刚");
                                }
                                if(json.getString("userName") != null){
                                    // A JSON null userName reads back as "null", so such an entity
                                    // is built but not added.
                                    if(!"null".equals(json.getString("userName"))){
                                        temp.add(entity);
                                    }
                                }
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
                                    // A non-zero code hands the raw reply, not a list, to failed.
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
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A raw "0" reply arrives through success as the timeout text, so
                            // callers must check for a String before treating the data as a list.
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
