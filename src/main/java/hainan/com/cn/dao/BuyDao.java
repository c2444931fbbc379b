/*
 * Fetches package lists from the server and turns each JSON reply into a list of BuyEntity objects
 * for the caller. Both methods follow one path: the HTTP layer's success reply is checked for the
 * literal "0", parsed as an object with an integer code and a data array, and mapped row by row.
 * Every outcome is posted to HttpNet.handler before it reaches the caller's callback. The two
 * methods differ only in the fields read: getMyPropListInfo skips packageTypeId and takes state
 * from orderState.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.user.entity.BuyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买界面相关Dao
 */
public class BuyDao {
    /**
     * 获取套餐信息（用来加载列表）
     */
    public static void getPayListInfo(final int method, final String url, final HashMap<String, String> params, final BaseCallBack callBack) {
        // The caller's success may receive either a List<BuyEntity> or a String, because a bare
        // "0" reply is reported through success with a timeout message rather than through failed,
        // so callers must check the type.
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String data = result.toString();
                final List<BuyEntity> temp = new ArrayList<>();
                // Checked before parsing because "0" is not a JSON object; a reply of "0" skips
                // the try block and lands in the else branch below.
                if (!"0".equals(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // When code is not 0 the raw reply goes to failed.
                        if (jsonObject.getInt("code") == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty data array skips the loop and still reaches success with an
                            // empty list, so {"code":0,"data":[]} gives the caller a list of size
                            // 0.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BuyEntity entity = new BuyEntity();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Every key is read with a strict getter, so a row missing any
                                    // of these keys, such as packageTypeId, throws JSONException;
                                    // the list built so far is dropped and the caller gets failed
                                    // with the exception.
                                    entity.setId(obj.getInt("id"));
                                    entity.setPackageId(obj.getInt("packageId"));
                                    entity.setPackageTypeId(obj.getInt("packageTypeId"));
                                    entity.setPackageItemB1(obj.getString("packageItemB1"));
                                    entity.setPackageItemB2(obj.getString("packageItemB2"));
                                    entity.setPackageItemB3(obj.getString("packageItemB3"));
                                    entity.setPackageName(obj.getString("packageName"));
                                    entity.setPackageItemName(obj.getString("packageItemName"));
                                    entity.setPackageItemId(obj.getInt("packageItemId"));
                                    entity.setPackageItemPrice(obj.getDouble("packageItemPrice"));
                                    entity.setState(obj.getInt("state"));
                                    temp.add(entity);
                                }
                            }
                            // temp is final so the Runnable can capture it, and it is filled
                            // completely before the post, so the handler always sees the finished
                            // list.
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
                        // The stack trace is printed on the delivering thread; the exception
                        // object itself is what the caller's failed receives.
                        e.printStackTrace();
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
                            // Reached only when the reply text equals exactly "0"; any other
                            // content, including whitespace around it, goes to the JSON parse
                            // instead.
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(Object data) {
                // Failures from the HTTP layer itself are forwarded as they are, without any
                // parsing.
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

    /**
     * 获取已购买信息（用来加载列表）
     */
    public static void getMyPropListInfo(final int method, final String url, final HashMap<String, String> params, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String data = result.toString();
                final List<BuyEntity> temp = new ArrayList<>();
                if (!"0".equals(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("code") == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BuyEntity entity = new BuyEntity();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    entity.setId(obj.getInt("id"));
                                    // No packageTypeId is read here, so entities from this method
                                    // leave that field unset.
                                    entity.setPackageId(obj.getInt("packageId"));
                                    entity.setPackageItemB1(obj.getString("packageItemB1"));
                                    entity.setPackageItemB2(obj.getString("packageItemB2"));
                                    entity.setPackageItemB3(obj.getString("packageItemB3"));
                                    entity.setPackageName(obj.getString("packageName"));
                                    entity.setPackageItemName(obj.getString("packageItemName"));
                                    entity.setPackageItemId(obj.getInt("packageItemId"));
                                    entity.setPackageItemPrice(obj.getDouble("packageItemPrice"));
                                    // State comes from orderState rather than state, so both lists
                                    // fill the same state field from different reply keys.
                                    entity.setState(obj.getInt("orderState"));
                                    temp.add(entity);
                                }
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
                                    // The original reply object is passed on, so the caller can
                                    // inspect the non-zero code itself.
                                    callBack.failed(result);
                                }
                            });
                        }
                    } catch (final JSONException e) {
                        // As in getPayListInfo, a JSON error goes to failed.
                        e.printStackTrace();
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
                            // As in getPayListInfo, a "0" reply is reported through success with a
                            // message string, so the caller's success may see a String instead of
                            // a list.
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
