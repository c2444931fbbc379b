/*
 * Fetches nearby résumés and maps each JSON entry to a PersonEntity, then posts the list through
 * HttpNet.handler. Unlike most wrappers in this package, it uses HttpNet.doHttpRequest rather than
 * the typed variant, though method is still passed along. Reply codes other than 0 go to failed as
 * the body string, and JSON errors go to failed as the exception. The "0" body goes to success as
 * a timeout message.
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

public class NearResumeListDao {
    public static void getDataInfo(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // Parsing happens in this callback before anything is posted, so entity building does not
        // run on the handler's thread.
        HttpNet.doHttpRequest(method, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                final ArrayList<PersonEntity> temp = new ArrayList<>();
                // A body equal to "0" means no response was obtained, so it is reported as a
                // timeout instead of being parsed.
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject obj = new JSONObject(result.toString());
                        // A nonzero code is reported through failed with the raw body.
                        if (obj.getInt("code") == 0) {
                            JSONArray array = obj.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject ret = array.getJSONObject(i);

                                PersonEntity personEntity = new PersonEntity();
                                personEntity.setUserId(ret.getString("userId"));

                                // Maps the sex code to a display label: "1" gives 男, "2" gives 女,
                                // and any other value, for example "0" or "3", gives 保密. A missing
                                // "userSexId" key throws and ends the whole parse.
                                if (ret.getString("userSexId").equals("1")) {
                                    personEntity.setSex("男");
                                } else if (ret.getString("userSexId").equals("2")) {
                                    personEntity.setSex("女");
                                } else {
                                    personEntity.setSex("保密");
                                }
                                String wish_salary = ret.getString("expectSalary");
                                personEntity.setSalary(wish_salary);
                                personEntity.setDistance(ret.getString("distance"));
                                personEntity.setUserName(ret.getString("userName"));
                                personEntity.setDegree(ret.getString("degreeName"));
                                // The relative photo path is appended to a fixed image host. An
                                // empty path leaves only the host.
                                personEntity.setUserPhoto("http://img.jobsite.example/" + ret.getString("userPhoto"));
                                personEntity.setUserWantJob(ret.getString("jobIntentionName"));
                                personEntity.setCityName(ret.getString("cityName"));
                                // Uses the user variant of the work-year formatter
                                // (initWorkYearByUser), not the posting one used for job lists.
                                personEntity.setWork_year(CommonUtils.initWorkYearByUser(ret.getString("userWorkYear")));
                                personEntity.setSelf_desc(ret.getString("highLightDes"));
                                temp.add(personEntity);
                            }
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.success(temp);
                                }
                            });
                        } else {
                            // Unlike NearPosListDao, this sends result.toString() rather than the
                            // raw object.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.failed(result.toString());
                                }
                            });
                        }
                    } catch (final JSONException e) {
                        // Any missing field in any entry lands here, so the caller gets the
                        // exception and no partial list.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
                    // The timeout text goes through success, so success handlers receive either an
                    // ArrayList<PersonEntity> or a String.
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object o) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(o);
                    }
                });
            }
        });
    }

}
