/*
 * Fetches a list of purchase records and turns each JSON item into a BuyRecordsEnity with a name,
 * an order time and a price. The reply is parsed inside the callback that
 * HttpNet.doHttpRequestWithType calls, and the result is posted through HttpNet.handler to the
 * caller's callback. Code 0 yields a List<BuyRecordsEnity>, which may be empty, and other codes
 * give failed the raw body. JSON errors give failed the exception's text, and a "0" body gives
 * success a timeout message.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.user.entity.BuyRecordsEnity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyDetailDao {
    public static void getListInfo(int method, String url, HashMap<String,String> map,
                                   final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method,url,map,new BaseCallBack() {
            @Override
            public void success(Object result) {
                // data is final so the runnables below can pass the raw body to failed.
                final String data = result.toString();
                final List<BuyRecordsEnity> temp = new ArrayList<>();
                // A body of exactly "0" is not parsed and is reported as a timeout.
                if(!"0".equals(data)){
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        // When code is not 0, the raw reply goes to failed.
                        if(jsonObject.getInt("code") == 0){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if(jsonArray.length() > 0){
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BuyRecordsEnity entity = new BuyRecordsEnity();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    entity.setRecordsName(object.getString("packageItemName"));
                                    entity.setRecordsTime(object.getString("orderTime"));
                                    // getDouble accepts a numeric value or a numeric string for
                                    // the price. Anything else throws, which aborts the whole
                                    // list.
                                    entity.setPrice(object.getDouble("packageItemPrice"));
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
                                    callBack.failed(data);
                                }
                            });
                        }
                    } catch (final JSONException e) {
                        // Only JSONException is caught here. failed then receives the text from
                        // e.toString(), so callers get a String rather than the exception object.
                        e.printStackTrace();
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e.toString());
                            }
                        });
                    }
                } else {
                    // The timeout is reported through success, so success may receive a String
                    // instead of a list.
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
                // Transport failures are re-posted on the handler unchanged.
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
