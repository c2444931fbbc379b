/*
 * Fetches the home screen's job-post and candidate lists over HTTP and turns each JSON reply into
 * a list of entities. Each method hands the request to HttpNet with an inner BaseCallBack. That
 * callback parses the body on whatever thread HttpNet calls it from, then posts the outcome
 * through HttpNet.handler, so the caller's callback runs on that handler's thread. A body of
 * exactly "0" reaches success as a timeout message string, so callers must check which type
 * success received.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.common.util.CommonUtils;
import hainan.com.cn.user.entity.PersonEntity;
import hainan.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取首页数据统一处理类
 */
public class HomeDao {
    /**
     * Builds PostEntity items from the data array. On success the callback receives an
     * ArrayList<PostEntity>, which is empty when the array has no items.
     */
    public static void getHomePosInfo(int method, String url, HashMap<String, String> map, final BaseCallBack callBack){
        HttpNet.doHttpRequest(method, url, map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // Whatever object HttpNet hands over is reduced to its text before it is checked
                // and parsed.
                String data = result.toString();
                ArrayList<PostEntity> temp = new ArrayList<>();
                // A body of exactly "0" skips parsing and takes the else branch at the end.
                if(!data.equals("0")){
                    try {
                        // Any exception thrown from here on lands in the catch block, including a
                        // missing code key or a missing field in one item. One bad item therefore
                        // discards the whole list.
                        JSONObject obj = new JSONObject(data);
                        // When code is not 0, the raw body is passed to failed.
                        if(obj.getInt("code") == 0){
                            JSONArray array = obj.getJSONArray("data");
                            if(array.length() > 0){
                                for (int i=0;i<array.length();i++){
                                    JSONObject object = array.getJSONObject(i);
                                    PostEntity entity = new PostEntity();
                                    // Every getString and getInt below throws when its key is
                                    // absent, so each of these keys must be present in every item.
                                    // Only allPosts is read with optInt.
                                    entity.setPosId(object.getString("posId"));
                                    entity.setPosName(object.getString("postName"));
                                    entity.setHighestSalary(object.getString("highestSalary"));
                                    entity.setLatestSalary(object.getString("latestSalary"));
                                    entity.setCityName(object.getString("cityName"));
                                    // workYear is stored after mapping through
                                    // BottomView.IdToName, not as the raw value.
                                    entity.setWorkYear(BottomView.IdToName(object.getString("workYear")));
                                    entity.setDegreeName(object.getString("degreeName"));
                                    entity.setPublisherName(object.getString("userName"));
                                    // The image host is prepended without any check, so an empty
                                    // userPhoto yields just the host prefix.
                                    entity.setPublisherPhoto("http://img.recruit.example/" + object.getString("userPhoto"));
                                    entity.setPublisherPost(object.getString("companyUserPosition"));
                                    entity.setUserId(object.getString("userId"));
                                    entity.setCompanyName(object.getString("companyShortName"));
                                    // optInt returns 0 when allPosts is missing or not a number,
                                    // so the item is still built.
                                    entity.setAllPosts(object.optInt("allPosts"));
                                    entity.setBossStatus(object.getInt("bossStatus"));
                                    entity.setDateDiffVal(object.getString("dateDiffVal"));
                                    entity.setHotFlag(object.getInt("hotFlag"));
                                    temp.add(entity);
                                }
                            }
                            // The list is handed over only after the loop completes. temp is not
                            // changed after this point, so the runnable sees the finished list.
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
                                    callBack.failed(data);
                                }
                            });
                        }
                    } catch (Exception e){
                        // The exception object itself is passed to failed, so callers must handle
                        // an Exception there as well as a String body.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
                    // The timeout case is reported through success with a message string, not
                    // through failed, so a success handler must check whether it received a list.
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            // Transport failures from HttpNet are forwarded unchanged and only moved onto the
            // handler.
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
    /**
     * Follows the same flow as getHomePosInfo but builds PersonEntity items for candidates. On
     * success the callback gets an ArrayList<PersonEntity>.
     */
    public static void getHomeInfo(int method, String url, HashMap<String, String> map, final BaseCallBack callBack){
        HttpNet.doHttpRequest(method, url, map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String data = result.toString();
                ArrayList<PersonEntity> temp = new ArrayList<>();
                if(!data.equals("0")){
                    try {
                        JSONObject obj = new JSONObject(data);
                        if(obj.getInt("code") == 0 ){
                            JSONArray array = obj.getJSONArray("data");
                            if(array.length() > 0){
                                for(int i=0;i<array.length();i++){
                                    JSONObject object = array.getJSONObject(i);
                                    PersonEntity entity = new PersonEntity();
                                    entity.setUserId(object.getString("userId"));

                                    // userSexId is compared as text. "1" becomes 男, "2" becomes 女,
                                    // and any other value, including an empty string, becomes 保密.
                                    if(object.getString("userSexId").equals("1")){
                                        entity.setSex("男");
                                    } else if(object.getString("userSexId").equals("2")){
                                        entity.setSex("女");
                                    } else {
                                        entity.setSex("保密");
                                    }

                                    entity.setUserName(object.getString("userName"));
                                    entity.setDegree(object.getString("degreeName"));
                                    // The photo URL is set only when userPhoto is neither empty
                                    // nor the text null. Otherwise the entity's photo keeps
                                    // whatever PersonEntity holds by default.
                                    if(!"null".equals(object.getString("userPhoto")) && !"".equals(object.getString("userPhoto")) ){
                                        entity.setUserPhoto("http://img.recruit.example/" + object.getString("userPhoto"));
                                    }
                                    entity.setUserWantJob(object.getString("jobIntentionName"));
                                    entity.setCityName(object.getString("cityName"));
                                    entity.setSalary(object.getString("expectSalary"));
                                    // The raw userWorkYear is converted by
                                    // CommonUtils.initWorkYearByUser before it is stored.
                                    entity.setWork_year(CommonUtils.initWorkYearByUser(object.getString("userWorkYear")));
                                    entity.setSelf_desc(object.getString("highLightDes"));
                                    // hotFlag is read with getInt, so a missing or non-numeric
                                    // value throws and fails the whole reply.
                                    entity.setHotFlag(object.getInt("hotFlag"));
                                    temp.add(entity);
                                }
                            }
                            // Reached with an empty list when data has no items, so an empty
                            // result still arrives through success.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(temp);
                                }
                            });
                        } else {
                            // A non-zero code sends the whole raw body string to failed, where the
                            // caller can read the server's reply.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(data);
                                }
                            });
                        }
                    } catch (Exception e){
                        // Any exception, whether from the top-level parse or from one item, is
                        // passed to failed as the exception object.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
                    // As in getHomePosInfo, a "0" body is reported through success with a timeout
                    // message rather than a list.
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
                // Transport failures are re-posted on the handler with their value unchanged.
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
