/*
 * Fetches a list of nearby job postings and turns the JSON reply into PostEntity objects before
 * handing them back. Parsing runs inside the HTTP layer's success callback. Only the finished list
 * or the error is posted through HttpNet.handler to the caller. A reply carrying a nonzero code or
 * broken JSON goes to failed. The "0" marker body goes to success as a timeout message, so callers
 * must check the type of the object they receive.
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

public class NearPosListDao {
    public static void getDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // Declared final so the posted Runnable can capture it; it is filled completely
                // before being posted, so the caller never sees a partly built list.
                final ArrayList<PostEntity> temp = new ArrayList<>();

                // The HTTP layer reports a missing response as the body "0"; that case skips
                // parsing and goes to the else branch below.
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject obj = new JSONObject(result.toString());
                        // When code is not 0 the raw response is reported through failed.
                        if (obj.getInt("code") == 0) {
                            // getJSONArray throws if "data" is absent or not an array, and so does
                            // each getString or getInt below when a key is missing. One bad entry
                            // discards the whole list through the catch.
                            JSONArray array = obj.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);

                                PostEntity entity = new PostEntity();
                                entity.setPosId(json.getString("posId"));
                                entity.setPosName(json.getString("postName"));
                                entity.setHighestSalary(json.getString("highestSalary"));
                                entity.setLatestSalary(json.getString("latestSalary"));
                                entity.setCityName(json.getString("cityName"));
                                // Work years are run through CommonUtils.initWorkYearByPos before
                                // storing, so the entity holds the formatted value, not the raw
                                // server field.
                                entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));
                                entity.setDegreeName(json.getString("degreeName"));
                                entity.setPublisherName(json.getString("userName"));
                                // The photo field is a relative path appended to a fixed image
                                // host. An empty path yields just the host prefix.
                                entity.setPublisherPhoto("http://img.jobsite.example/" + json.getString("userPhoto"));
                                entity.setPublisherPost(json.getString("companyUserPosition"));
                                entity.setAllPosts(json.getInt("userId"));
                                entity.setUserId(json.getString("userId"));
                                entity.setCompanyName(json.getString("companyShortName"));
                                entity.setDateDiffVal(json.getString("dateDiffVal"));
                                entity.setBossStatus(json.getInt("bossStatus"));
                                entity.setDistance(json.getString("distance"));
                                temp.add(entity);
                            }
                            // Posted only after the loop finishes. An empty "data" array still
                            // reaches success with an empty list.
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
                        // The JSONException itself is passed to failed, unlike the nonzero-code
                        // case, which passes the raw response.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }

                } else {
                    // Goes to success, not failed, with a message string, so a success handler
                    // expecting an ArrayList must check the type first.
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
