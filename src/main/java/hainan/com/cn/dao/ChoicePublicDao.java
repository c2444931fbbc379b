/*
 * Loads a list of posts for a selection page and maps each JSON row into a PostEntity. The HTTP
 * layer's reply is checked for a bare "0" and then parsed as an object with an integer code. On
 * code 0 each element of data becomes one entity. The finished list, the raw reply, a
 * JSONException or a timeout message is then posted to HttpNet.handler for the caller.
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
 * desc   :挑选展示
 */
public class ChoicePublicDao {

    /**
     * 获取挑选公共页展示数据
     */
    public static void getDataInfo(final int method, final String url, final HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                // result is final so that the Runnable in the non-zero-code branch can pass this
                // same text to failed.
                final String result = data.toString();
                if (!"0".equals(result)) {
                    try {
                        final JSONObject object = new JSONObject(result);
                        // Created before the code check so it exists for the loop; it is handed on
                        // only when code is 0.
                        final ArrayList<PostEntity> list = new ArrayList<>();
                        int code = object.getInt("code");
                        // A non-zero code goes to failed with the raw reply.
                        if(code == 0){
                            JSONArray data1= object.getJSONArray("data");
                            // No length guard is needed: an empty data array gives an empty list
                            // that still goes to success.
                            for (int i=0;i<data1.length();i++) {
                                JSONObject json=data1.getJSONObject(i);
                                PostEntity entity = new PostEntity();
                                // The id is read from the key posId while the name comes from
                                // postName; a row lacking either throws, and the whole call then
                                // ends in failed with the exception.
                                String postId=json.getString("posId");
                                String postName=json.getString("postName");
                                entity.setPosId(postId);
                                entity.setPosName(postName);
                                entity.setPostTypeId(json.getString("postTypeId"));
                                entity.setLatestSalary(json.getString("latestSalary"));
                                entity.setHighestSalary(json.getString("highestSalary"));
                                // workYear is converted by CommonUtils.initWorkYearByPos before it
                                // is stored, so the entity holds the converted form rather than
                                // the raw reply value.
                                entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYear")));
                                entity.setDegreeName(json.getString("degreeName"));
                                entity.setCityName(json.getString("cityName"));
                                entity.setPosStatus(json.getString("posStatus"));
                                list.add(entity);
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
                                    callBack.failed(result);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        // Unlike BuyDao, the exception is not printed; it only reaches the
                        // caller's failed.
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
                            // A bare "0" reply goes to success with this message string, so the
                            // caller's success receives either an ArrayList<PostEntity> or a
                            // String.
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
