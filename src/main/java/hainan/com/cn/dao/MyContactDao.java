/*
 * Fetches the user's contacts and builds one PersonEntity for each entry that carries a resume.
 * Each entry holds post fields plus a nested resume. Parsing happens in the callback given to
 * HttpNet.doHttpRequestWithType, and the outcome is posted through HttpNet.handler. Code 0 gives
 * success an ArrayList<PersonEntity> and another code gives failed the original result object. A
 * JSON error gives failed the exception, and a "0" body gives success a timeout message string.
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
 * 我的联系人解析类
 */
public class MyContactDao {
    public static void getDataInfo(int method, String url, HashMap<String,String> map,
                                   final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method,url,map,new BaseCallBack() {
            @Override
            public void success(Object result) {
                // A body whose text is exactly "0" is not parsed and is treated as a timeout.
                if (!"0".equals(result.toString())){
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        ArrayList<PersonEntity> list = new ArrayList<>();
                        if(object.getInt("code") == 0){
                            JSONArray data = object.getJSONArray("data");
                            // An empty data array runs this loop zero times, and an empty list is
                            // still posted as success.
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                // Entries whose myResumeDTO reads as the text null are skipped, so
                                // the list can be shorter than data. Post fields come from the
                                // entry itself, while personal fields come from the nested resume.
                                if(!"null".equals(obj.getString("myResumeDTO"))){
                                    JSONObject resume = obj.getJSONObject("myResumeDTO");
                                    PersonEntity entity = new PersonEntity();
                                    entity.setUserId(resume.getString("userId"));
                                    entity.setPostId(obj.getString("posId"));
                                    entity.setPostName(obj.getString("postName"));
                                    entity.setResId(obj.getString("resId"));
                                    entity.setCityName(resume.getString("cityName"));
                                    entity.setUserWantJob(resume.getString("jobIntentionTypeName"));
                                    entity.setDegree(resume.getString("degreeName"));
                                    // userSexId is read as an int here. 1 becomes 男, 2 becomes 女,
                                    // and anything else becomes 保密. A non-numeric value throws and
                                    // fails the whole parse.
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
                                    // The photo and name come from a further nested myUsers
                                    // object. The image host is prepended without checking for an
                                    // empty photo value.
                                    entity.setUserPhoto("http://img.recruit.example/" +resume.getJSONObject("myUsers").getString("userPhoto"));
                                    entity.setUserName(resume.getJSONObject("myUsers").getString("userName"));
                                    list.add(entity);
                                }
                            }
                            // When code is not 0, the raw reply goes to failed.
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
                                    // failed receives the original result object from HttpNet, not
                                    // its parsed JSON.
                                    callBack.failed(result);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught, and failed receives the exception object.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
                    // The timeout goes through success as a message string, so success handlers
                    // must check for a list.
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
                // Transport failures are forwarded unchanged on the handler.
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
