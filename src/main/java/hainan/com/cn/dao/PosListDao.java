/*
 * Fetches a list of job posts and turns the JSON reply into PostEntity objects before handing them
 * to the caller. The request goes through HttpNet.doHttpRequest. The success reply is parsed
 * inside HttpNet's callback, and only the finished list, the raw reply, an error or a timeout
 * message is posted through HttpNet.handler to the caller's BaseCallBack. A reply whose text is
 * exactly "0" counts as a timeout. A code of 0 yields the list, and a parse error yields the
 * JSONException.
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

public class PosListDao {
    /**
     * Results reach callBack.success either as an ArrayList<PostEntity> or as a String, so callers
     * must check the type before casting.
     */
    public static void getDataInfo(int get, String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequest(get, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // Built outside the try and filled in place. It is handed over only after every
                // item has parsed, so a caller never sees a partial list.
                final ArrayList<PostEntity> temp = new ArrayList<>();
                // "0" is compared as text, so a JSON body such as {"code":0} still goes on to
                // parsing.
                if (!"0".equals(result.toString())){
                    try {
                        JSONObject object=new JSONObject(result.toString());
                        // When code is nonzero the raw response is posted to failed.
                        if (object.getInt("code") == 0) {
                            JSONArray data = object.getJSONArray("data");
                            JSONObject obj;
                            for (int i = 0; i < data.length(); i++){
                                obj=data.getJSONObject(i);
                                PostEntity entity=new PostEntity();
                                // Every field is read with getString or getInt, which throw
                                // JSONException when a key is missing. One incomplete item
                                // therefore sends the whole reply to failed.
                                entity.setPosId(obj.getString("posId"));
                                entity.setPosName(obj.getString("postName"));
                                entity.setHighestSalary(obj.getString("highestSalary"));
                                entity.setLatestSalary(obj.getString("latestSalary"));
                                entity.setCityName(obj.getString("cityName"));
                                entity.setWorkYear(CommonUtils.initWorkYearByPos(obj.getString("workYear")));
                                entity.setDegreeName(obj.getString("degreeName"));
                                entity.setPublisherName(obj.getString("userName"));
                                // The photo path is appended to a fixed base with no separator
                                // added, so it must already be relative to that base.
                                entity.setPublisherPhoto("http://img.recruit.example/"+ obj.getString("userPhoto"));
                                entity.setPublisherPost(obj.getString("companyUserPosition"));
                                entity.setAllPosts(obj.getInt("userId"));   //所有职位可用于记录用户ID
                                // userId is read twice: as an int for setAllPosts and as a string
                                // here. A non-numeric userId makes that getInt throw and fails the
                                // list.
                                entity.setUserId(obj.getString("userId"));
                                entity.setBossStatus(obj.getInt("bossStatus"));
                                entity.setCompanyName(obj.getString("companyShortName"));
                                entity.setDateDiffVal(obj.getString("dateDiffVal"));
                                entity.setHotFlag(obj.getInt("hotFlag"));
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
                                    callBack.failed(result);
                                }
                            });
                        }
                    } catch (final JSONException e) {
                        // Only JSONException is caught here. The caller receives the exception
                        // object in failed, not the reply.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }
                }else{
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A timeout goes to success, not failed, and carries a fixed message
                            // string instead of a list.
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
