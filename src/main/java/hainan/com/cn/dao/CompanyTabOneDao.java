/*
 * Loads position data for a company tab. PositionTask relays the raw response of
 * doHttpRequestWithType, while loadPosNetData parses the reply of doHttpRequest into a list of
 * PersonEntity for the people shown as interested. In loadPosNetData the JSON work runs on the
 * thread HttpNet calls success from, and only the finished list, a message string or an exception
 * is posted through HttpNet.handler. Callers of loadPosNetData must therefore handle both an
 * ArrayList of PersonEntity, possibly empty, and a String in success.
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

public class CompanyTabOneDao {

    /**
     * 获取招聘中职位信息
     */
    public static void PositionTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // Relay only: the position data reaches callBack unparsed.
        HttpNet.doHttpRequestWithType(method, url, maps, new BaseCallBack() {

            @Override
            public void success(final Object data) {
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
     * 获取被感兴趣的数据
     */
    public static void loadPosNetData(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // Decoding happens here before any hop, so HttpNet.handler only receives the finished
        // result.
        HttpNet.doHttpRequest(method, url, maps, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // A response text of exactly "0" goes to the timeout branch at the end and is
                // never parsed.
                String posnetData = result.toString();
                // temp is final and filled before posting, so the Runnable hands callBack the
                // completed list; with no rows it stays empty.
                final ArrayList<PersonEntity> temp = new ArrayList<PersonEntity>();
                if (!posnetData.equals("0")) {
                    try {
                        JSONObject jsonObject = new JSONObject(posnetData);
                        // Only code 0 carries rows; getInt throws if "code" is missing or cannot
                        // be read as a number, which the catch turns into callBack.failed.
                        if (jsonObject.getInt("code") == 0) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            if (array.length() > 0) {
                                // Every field is read with getString, which throws on a missing
                                // key, so one incomplete row aborts the whole list and callBack
                                // gets failed with the exception.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj2 = array.getJSONObject(i);
                                    PersonEntity entity = new PersonEntity();
                                    entity.setUserId(obj2.getString("userId"));
                                    // Sex id "1" maps to the male label, "2" to the female label,
                                    // and any other value to the undisclosed label.
                                    if (obj2.getString("userSexId").equals("1")) {
                                        entity.setSex("男");
                                    } else if (obj2.getString("userSexId").equals("2")) {
                                        entity.setSex("女");
                                    } else {
                                        entity.setSex("保密");
                                    }
                                    entity.setSalary(obj2.getString("expectSalary"));
                                    entity.setUserName(obj2.getString("userName"));
                                    entity.setDegree(obj2.getString("degreeName"));
                                    // The stored photo value is a path, appended to a fixed image
                                    // host prefix to form the full image address.
                                    entity.setUserPhoto("http://img.recruit.example/" + obj2.getString("userPhoto"));
                                    entity.setUserWantJob(obj2.getString("jobIntentionName"));
                                    entity.setCityName(obj2.getString("cityName"));
                                    // The raw work-year value is converted by
                                    // CommonUtils.initWorkYearByUser before it is stored.
                                    entity.setWork_year(CommonUtils.initWorkYearByUser(obj2.getString("userWorkYear")));
                                    entity.setSelf_desc(obj2.getString("highLightDes"));
                                    temp.add(entity);
                                }
                                // The list is posted only after the loop ends, so callBack never
                                // sees a partly built list.
                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.success(temp);
                                    }
                                });
                            } else {
                                // An empty "data" array still counts as success and delivers the
                                // empty list, so callers must handle size zero.
                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.success(temp);
                                    }
                                });
                            }
                        } else {
                            // A non-zero code sends the server's "msg" text through success
                            // instead of a list.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // jsonObject is captured by the Runnable and so must stay
                                    // effectively final; a missing "msg" only prints the exception
                                    // and no callback runs.
                                    try {
                                        callBack.success(jsonObject.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception while parsing, JSON or otherwise, ends the attempt and is
                        // handed as an object to callBack.failed.
                        e.printStackTrace();
                        // finalE gives the Runnable a final reference to the caught exception.
                        final Exception finalE = e;
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(finalE);
                            }
                        });
                    }
                } else {
                    // The "0" body reports a network-timeout text through success, not failed.
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络异常，请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object data) {
                // HttpNet-level failures are relayed unchanged.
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
