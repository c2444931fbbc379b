/*
 * Fetches the user's favorites and builds a PersonEntity for each entry that has a resume. Each
 * entry pairs a post id and a resume id with a nested resume. The callback passed to
 * HttpNet.doHttpRequestWithType does the parsing, then posts the result through HttpNet.handler to
 * the caller. Code 0 gives success an ArrayList<PersonEntity> and other codes give failed the
 * original result. A JSON error gives failed the exception, and a body of "0" gives success a
 * timeout message string.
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

/**
 * 收藏类
 */
public class MyFavoriteDao {
    public static void getDataInfo(int method, String url, HashMap<String,String> map,
                                   final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method,url,map,new BaseCallBack() {
            @Override
            public void success(Object result) {
                // A body that reads exactly "0" bypasses parsing and ends in the timeout branch.
                if (!"0".equals(result.toString())){
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        ArrayList<PersonEntity> list = new ArrayList<>();
                        if(object.getInt("code") == 0){
                            JSONArray data = object.getJSONArray("data");
                            // With an empty data array the loop does nothing, and an empty list is
                            // still posted as success.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                // An entry whose myResumeDTO reads as the text null produces no
                                // entity, so the list may hold fewer items than data.
                                if(!"null".equals(obj.getString("myResumeDTO"))){
                                    JSONObject resume = obj.getJSONObject("myResumeDTO");
                                    PersonEntity entity = new PersonEntity();
                                    entity.setUserId(resume.getString("userId"));
                                    // Only posId and resId are read from the entry itself, and no
                                    // post name is stored. Every other field comes from the resume
                                    // or its myUsers object.
                                    entity.setPostId(obj.getString("posId"));
                                    entity.setResId(obj.getString("resId"));
                                    entity.setCityName(resume.getString("cityName"));
                                    entity.setUserWantJob(resume.getString("jobIntentionTypeName"));
                                    entity.setDegree(resume.getString("degreeName"));
                                    // Sex is mapped from the int userSexId: 1 to 男, 2 to 女, and
                                    // everything else to 保密. A value that is not a number throws
                                    // and the whole reply fails.
                                    if (resume.getInt("userSexId") == 1){
                                        entity.setSex("男");
                                    } else if (resume.getInt("userSexId") == 2) {
                                        entity.setSex("女");
                                    } else {
                                        entity.setSex("保密");
                                    }
                                    entity.setSalary(resume.getString("expectSalary"));
                                    entity.setSelf_desc(resume.getString("highLightDes"));
                                    entity.setWork_year(CommonUtils.initWorkYearByUser(resume.getString("userWorkYear")));
                                    // The image host is prepended without an empty check, so a
                                    // blank userPhoto still yields a URL of just the host.
                                    entity.setUserPhoto("http://img.recruit.example/" +resume.getJSONObject("myUsers").getString("userPhoto"));
                                    entity.setUserName(resume.getJSONObject("myUsers").getString("userName"));
                                    list.add(entity);
                                }
                            }
                            // Posted only when code is 0. Any other code goes to failed.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(list);
                                }
                            });
                        } else {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // failed gets the unparsed result object as HttpNet delivered
                                    // it.
                                    callBack.failed(result);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A JSONException anywhere, such as a missing key in one entry, discards
                        // the list and passes the exception to failed.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
                    // The timeout case is reported through success with a string, not a list.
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
