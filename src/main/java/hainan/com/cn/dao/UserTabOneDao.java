/*
 * Wraps HttpNet requests for the job seeker home tab and posts every outcome through
 * HttpNet.handler, so the caller's BaseCallBack runs on that handler's thread and not inside the
 * network callback. The resume loader passes the raw payload on untouched. The job recommendation
 * loader parses the JSON body itself: a code of 0 yields an ArrayList of PostEntity in success,
 * and any other code or any parse error goes to failed. For the second method, success can receive
 * either a list or a String, so callers must check the argument's type before casting.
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

/**
 * 求职者首页相关Dao
 */
public class UserTabOneDao {

    /**
     * 加载用户简历信息，结果原样交给调用者解析
     */
    public static void getUserTabOneDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // Posting instead of calling directly moves the caller's code onto the handler's
                // thread, and the final parameter lets the Runnable capture the payload.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });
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

    /**
     * 职位推荐：解析为PostEntity列表；"0"时success得到"网络请求超时"
     */
    public static void getUserTabOnePosInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // Unlike the other loaders, this one uses doHttpRequest, and the body is read through
        // toString, so whatever object HttpNet delivers is treated as JSON text.
        HttpNet.doHttpRequest(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String data = result.toString();
                // Declared final and created before parsing so the posted Runnable can capture it;
                // it reaches the caller only after every item has parsed.
                final ArrayList<PostEntity> temp = new ArrayList<PostEntity>();
                if (!"0".equals(data)) {
                    try {
                        final JSONObject object = new JSONObject(data);
                        // Only code 0 counts as success; for any other value, the msg field goes
                        // to failed.
                        if (object.getInt("code") == 0) {
                            JSONArray array = object.getJSONArray("data");
                            // Every field except allPosts is read with getString or getInt, which
                            // throw when a key is missing or cannot be converted, so one bad item
                            // sends the whole request to the catch block and no partial list is
                            // delivered.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                PostEntity entity = new PostEntity();
                                entity.setPosId(obj.getString("posId"));
                                entity.setPosName(obj.getString("postName"));
                                entity.setHighestSalary(obj.getString("highestSalary"));
                                entity.setLatestSalary(obj.getString("latestSalary"));
                                entity.setCityName(obj.getString("cityName"));
                                entity.setWorkYear(CommonUtils.initWorkYearByPos(obj.getString("workYear")));
                                entity.setDegreeName(obj.getString("degreeName"));
                                entity.setPublisherName(obj.getString("userName"));
                                String photo = obj.getString("userPhoto");
                                // An empty string or the literal text null both mean there is no
                                // photo, and the publisher photo then stays unset; otherwise the
                                // stored name is appended to the fixed image host prefix, so a.jpg
                                // becomes the prefix followed by a.jpg.
                                if (!"".equals(photo) && !"null".equals(photo)) {
                                    entity.setPublisherPhoto("http://img.jobs.example/" + photo);
                                }
                                entity.setPublisherPost(obj.getString("companyUserPosition"));
                                entity.setUserId(obj.getString("userId"));
                                entity.setCompanyName(obj.getString("companyShortName"));
                                entity.setBossStatus(obj.getInt("bossStatus"));
                                entity.setDateDiffVal(obj.getString("dateDiffVal"));
                                entity.setHotFlag(obj.getInt("hotFlag"));
                                // optInt returns 0 when allPosts is absent or not a number, so
                                // this field alone never stops parsing.
                                entity.setAllPosts(obj.optInt("allPosts"));
                                temp.add(entity);
                            }
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(temp);
                                }
                            });
                        } else {
                            // 调用者把success的结果当作列表，错误信息走failed
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // optString yields an empty string when msg is missing, so
                                    // failed gets a String in this branch.
                                    callBack.failed(object.optString("msg"));
                                }
                            });
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The caller's failed receives the exception object itself, not a
                                // message.
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
                    // Parsing is skipped for this body, and success gets a String, so any cast to
                    // a list in the caller must be guarded.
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
                // Transport failures are passed on unchanged.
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
