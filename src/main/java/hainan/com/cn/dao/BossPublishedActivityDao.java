/*
 * Fetches the positions a boss has published and turns the JSON response into a list of PostEntity
 * objects. Every entity also gets the publisher name, photo, company name and position passed in
 * by the caller. Results reach the caller through HttpNet.handler. success receives either that
 * list, possibly empty, or a plain timeout message string, so the caller must check its type.
 * failed receives the response object, a caught exception, or the transport failure data.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BossPublishedActivityDao {
    public static void getDataInfo(int method, String url, HashMap<String, String> params,
                                    final String bossName, final String headpath,
                                    final String companyName, final String companyUserPosition,
                                    final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // Created before parsing, so the "null" data case and an empty array both deliver
                // an empty list.
                final ArrayList<PostEntity> list = new ArrayList<>();
                try {
                    // A raw body of exactly "0" counts as a timeout: success, not failed, receives
                    // a message string instead of a list.
                    if (!"0".equals(result.toString())) {
                        final JSONObject object = new JSONObject(result.toString());
                        // code is read as an int, so a missing or non-numeric code throws and ends
                        // in failed with the exception.
                        if (object.getInt("code") == 0) {
                            // When data is the literal "null" the list comes back empty; when code
                            // is not 0, failed is called with the response object.
                            if (!object.getString("data").equals("null")) {
                                JSONArray postList = object.getJSONArray("data");
                                if (postList.length() > 0) {
                                    for (int i = 0; i < postList.length(); i++) {
                                        JSONObject json = postList.getJSONObject(i);
                                        PostEntity entity = new PostEntity();

                                        String posId = json.getString("posId");
                                        // The position name is read from the key postName.
                                        String posName = json.getString("postName");
                                        entity.setPosId(posId);
                                        entity.setPosName(posName);

                                        entity.setPostTypeId(json.getString("postTypeId"));
                                        entity.setLatestSalary(json.getString("latestSalary"));
                                        entity.setHighestSalary(json.getString("highestSalary"));

                                        String workYear = json.getString("workYear");
                                        // The raw workYear is converted by
                                        // CommonUtils.initWorkYearByPos before it is stored.
                                        workYear = CommonUtils.initWorkYearByPos(workYear);
                                        entity.setWorkYear(workYear);

                                        entity.setDegreeName(json.getString("degreeName"));
                                        entity.setCityName(json.getString("cityName"));
                                        entity.setPosStatus(json.getString("posStatus"));
                                        // allPosts uses optInt, so a missing value becomes 0; the
                                        // other fields use getString, and any missing one throws,
                                        // dropping the entries built so far and calling failed
                                        // with the exception.
                                        entity.setAllPosts(json.optInt("allPosts"));
                                        // The same four caller-supplied publisher values are set
                                        // on every entity in the list.
                                        entity.setPublisherName(bossName);
                                        entity.setPublisherPhoto(headpath);
                                        entity.setCompanyName(companyName);
                                        entity.setPublisherPost(companyUserPosition);
                                        entity.setDateDiffVal(json.getString("dateDiffVal"));

                                        list.add(entity);
                                    }
                                }
                                // The list is posted only after every entry has parsed.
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
                                        callBack.success(list);
                                    }
                                });
                            }
                        } else {
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(object);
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
                } catch (final Exception e) {
                    // Any exception while parsing, including a body that is not JSON, is passed to
                    // failed.
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.failed(e);
                        }
                    });

                }
            }

            @Override
            public void failed(final Object data) {
                // A transport failure is passed on unchanged.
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
