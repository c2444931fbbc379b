/*
 * Fetches saved positions and parses each JSON entry into a PostEntity together with its nested
 * position, company and publisher objects. The finished list is posted to the caller through
 * HttpNet.handler. Parsing happens in the callback HttpNet invokes, and only the final outcome is
 * posted. A raw "0" body goes to success as a timeout message string, a non-zero code goes to
 * failed with the raw response text, and a JSONException goes to failed with the exception.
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

public class FavoritePosDao {
    public static void getDataInfo(int method, String url, HashMap<String, String> map,
                                   final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(Object data) {
                if (!"0".equals(data.toString())) {
                    try {
                        JSONObject object1 = new JSONObject(data.toString());
                        int code = object1.getInt("code");
                        // The list is filled only when code is 0. If any entry throws, the partly
                        // filled list is discarded and the exception is reported instead.
                        final ArrayList<PostEntity> list = new ArrayList<PostEntity>();
                        if (code == 0) {
                            JSONArray array1 = object1.getJSONArray("data");
                            for (int i = 0; i < array1.length(); i++) {
                                JSONObject objectOne = array1.getJSONObject(i);
                                PostEntity entity = new PostEntity();
                                // posId is read for every entry, but the entity is kept only when
                                // positionDTO is present.
                                entity.setPosId(objectOne.getString("posId"));
                                // A positionDTO that renders as the text "null" skips the entry
                                // entirely, so the list can be shorter than the data array.
                                if (!objectOne.getString("positionDTO").equals("null")) {
                                    JSONObject object = objectOne.getJSONObject("positionDTO");
                                    entity.setPosName(object.getString("postName"));
                                    entity.setHighestSalary(object.getString("highestSalary"));
                                    entity.setLatestSalary(object.getString("latestSalary"));
                                    entity.setCityName(object.getString("cityName"));
                                    // workYear is converted by CommonUtils.initWorkYearByPos
                                    // before it is stored, while the neighbouring fields are
                                    // stored exactly as read.
                                    entity.setWorkYear(CommonUtils.initWorkYearByPos(object.getString("workYear")));
                                    entity.setDegreeName(object.getString("degreeName"));
                                    entity.setPosStatus(object.getString("posStatus"));
                                    // optInt yields 0 when allPosts is absent or not numeric, so
                                    // this field alone cannot abort parsing.
                                    entity.setAllPosts(object.optInt("allPosts"));
                                    // myCompanyDTO is required: getJSONObject throws if it is
                                    // missing or not an object, and that aborts the whole list.
                                    JSONObject object2 = object.getJSONObject("myCompanyDTO");
                                    entity.setPublisherPost(object2.getString("companyUserPosition"));
                                    entity.setCompanyName(object2.getString("companyShortName"));

                                    // dateDiffVal is read from the outer entry, not from
                                    // positionDTO.
                                    entity.setDateDiffVal(objectOne.getString("dateDiffVal"));


                                    // When myUsers is "null" the entity is still added, but the
                                    // publisher name, photo and userId stay unset.
                                    if (!object2.getString("myUsers").equals("null")) {
                                        JSONObject object3 = object2.getJSONObject("myUsers");
                                        entity.setPublisherName(object3.getString("userName"));
                                        // The user photo path is appended to a fixed image host
                                        // prefix.
                                        String imgUrl = "http://images.example/" + object3.getString("userPhoto");
                                        entity.setPublisherPhoto(imgUrl);
                                        entity.setUserId(object3.getString("userId"));
                                    }
                                    list.add(entity);
                                }
                            }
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
                                    // Failure here carries the raw response text, not a parsed
                                    // object.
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
                            // A raw "0" reply reaches success as a timeout message string, not a
                            // list, so callers must check the payload's type.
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
