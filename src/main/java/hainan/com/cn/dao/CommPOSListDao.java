/*
 * Loads a list of job posts together with each post's publisher and company details, mapping every
 * element of the reply's data array into a PostEntity. The HTTP layer's success reply is checked
 * for a bare "0", parsed, and turned into a list when code is 0. Every outcome is posted to
 * HttpNet.handler before the caller's callback runs, so the caller does not handle the reply on
 * the delivering thread.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   :请求职位列表数据
 */
public class CommPOSListDao {
    
    /**
     * Uses HttpNet.doHttpRequest rather than the WithType variant. Produces a PostEntity list with
     * publisher details; a non-zero code reaches failed with the reply object.
     */
    public static void getDataInfo(final int method, final String url, final HashMap<String, String> params,
                                 final BaseCallBack callBack) {
        HttpNet.doHttpRequest(method,url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // The list is created before parsing so the Runnable can capture it; on any
                // exception it is discarded.
                final ArrayList<PostEntity> temp = new ArrayList<>();
                // A reply of exactly "0" is reported through success with a timeout message
                // string, so success may receive a String instead of a list.
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        if(object.getInt("code") == 0){
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                PostEntity entity = new PostEntity();
                                entity.setPosId(obj.getString("posId"));
                                entity.setPosName(obj.getString("postName"));
                                entity.setHighestSalary(obj.getString("highestSalary"));
                                entity.setLatestSalary(obj.getString("latestSalary"));
                                entity.setCityName(obj.getString("cityName"));
                                // workYear passes through CommonUtils.initWorkYearByPos as in
                                // ChoicePublicDao, so both lists store the same converted form.
                                entity.setWorkYear(CommonUtils.initWorkYearByPos(obj.getString("workYear")));
                                entity.setDegreeName(obj.getString("degreeName"));
                                entity.setPublisherName(obj.getString("userName"));
                                // The photo field is a full address: the fixed image host prefix
                                // is joined to the userPhoto value from the reply, so a userPhoto
                                // of "a/b.jpg" ends up as that prefix followed by "a/b.jpg".
                                entity.setPublisherPhoto("http://img.example/"+obj.getString("userPhoto"));
                                entity.setPublisherPost(obj.getString("companyUserPosition"));
                                entity.setAllPosts(obj.getInt("userId"));//赋给招聘人数
                                // userId is read again here as a string; the same key was read as
                                // an int on the line above, so a non-numeric userId makes getInt
                                // throw before this line runs.
                                entity.setUserId(obj.getString("userId"));
                                entity.setCompanyName(obj.getString("companyShortName"));
                                entity.setDateDiffVal(obj.getString("dateDiffVal"));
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
                                    // The caller can read code from this object without parsing
                                    // the reply again.
                                    callBack.failed(object);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A missing key in any row ends here, and the partial list is
                                // dropped.
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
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
}
