/*
 * Fetches a list of people and turns each JSON item into a PersonEntity, mapping a sex id to a
 * label and prefixing the photo path. The request goes through HttpNet.doHttpRequest, and the
 * success reply is parsed before posting. The caller's BaseCallBack then receives the finished
 * list, the raw reply, the JSONException or a timeout message through HttpNet.handler.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.user.entity.PersonEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumeListDao {
    /**
     * callBack.success may receive an ArrayList<PersonEntity>, or a String when the reply was "0",
     * so callers must check the type.
     */
    public static void getDataInfo(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequest(get, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // The list is posted only after the loop ends, so a parse error never exposes a
                // partly filled list.
                final ArrayList<PersonEntity> temp = new ArrayList<>();
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // A nonzero code goes to failed with the raw reply.
                        if (object.getInt("code") == 0) {
                            JSONArray data = object.getJSONArray("data");
                            JSONObject obj;
                            for (int i = 0; i < data.length(); i++) {
                                obj = data.getJSONObject(i);
                                PersonEntity entity = new PersonEntity();
                                entity.setUserId(obj.getString("userId"));
                                // userSexId is compared as a string. "1" gives the first label,
                                // "2" the second, and anything else, such as "0" or "3", the
                                // fallback label.
                                if (obj.getString("userSexId").equals("1")) {
                                    entity.setSex("男");
                                } else if (obj.getString("userSexId").equals("2")) {
                                    entity.setSex("女");
                                } else {
                                    entity.setSex("保密");
                                }
                                // expectSalary is stored as the raw string, with no range or
                                // format check.
                                String wish_salary = obj.getString("expectSalary");
                                entity.setSalary(wish_salary);
                                entity.setUserName(obj.getString("userName"));
                                entity.setDegree(obj.getString("degreeName"));
                                // The photo path is appended directly to a fixed base, so it must
                                // already be relative to that base.
                                entity.setUserPhoto("http://img.recruit.example/"+obj.getString("userPhoto"));
                                entity.setUserWantJob(obj.getString("jobIntentionName"));
                                entity.setCityName(obj.getString("cityName"));
                                // userWorkYear goes through CommonUtils.initWorkYearByUser, not
                                // the ByPos variant used for posts.
                                entity.setWork_year(CommonUtils.initWorkYearByUser(obj.getString("userWorkYear")));
                                entity.setSelf_desc(obj.getString("highLightDes"));
                                // hotFlag is read with getInt, so a non-numeric value throws
                                // JSONException and fails the whole list.
                                entity.setHotFlag(obj.getInt("hotFlag"));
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
                                    callBack.failed(result);
                                }
                            });
                        }
                    } catch (final JSONException e) {
                        // Only JSONException is caught; the exception itself, not the reply,
                        // reaches failed.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }
                }else{
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A timeout goes to success with a fixed message rather than to
                            // failed.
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
