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
    /**
     * Parsing runs on the thread that delivers the response; only the final callback is posted to
     * HttpNet.handler.
     */
    public static void getDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                final ArrayList<PostEntity> temp = new ArrayList<>();

                // A body of "0" is treated as a timeout and reported through success with a
                // message string, so callers must check the result type before casting to a list.
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject obj = new JSONObject(result.toString());
                        // When code is not 0 the raw response is reported through failed.
                        if (obj.getInt("code") == 0) {
                            JSONArray object = obj.getJSONArray("data");
                            for (int i = 0; i < object.length(); i++) {
                                JSONObject date = object.getJSONObject(i);

                                PostEntity list2 = new PostEntity();
                                // Every getString and getInt here throws if its key is missing, so
                                // one incomplete entry fails the whole list through failed.
                                list2.setPosId(date.getString("posId"));
                                list2.setPosName(date.getString("postName"));
                                list2.setHighestSalary(date.getString("highestSalary"));
                                list2.setLatestSalary(date.getString("latestSalary"));
                                list2.setCityName(date.getString("cityName"));
                                list2.setWorkYear(CommonUtils.initWorkYearByPos(date.getString("workYear")));
                                list2.setDegreeName(date.getString("degreeName"));
                                list2.setPublisherName(date.getString("userName"));
                                // The photo value is appended to a fixed host prefix without
                                // checking for empty or "null".
                                list2.setPublisherPhoto("http://img.jobsite.example/" + date.getString("userPhoto"));
                                list2.setPublisherPost(date.getString("companyUserPosition"));
                                // userId is read as an int here and as a string on the next line,
                                // so a non-numeric id raises JSONException.
                                list2.setAllPosts(date.getInt("userId"));
                                list2.setUserId(date.getString("userId"));
                                list2.setCompanyName(date.getString("companyShortName"));
                                list2.setDateDiffVal(date.getString("dateDiffVal"));
                                list2.setBossStatus(date.getInt("bossStatus"));
                                list2.setDistance(date.getString("distance"));
                                temp.add(list2);
                            }
                            // Posting only after the loop gives the caller the complete list in
                            // one call; an empty data array yields an empty list.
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
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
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
