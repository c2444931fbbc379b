/*
 * Fetches the job fair company list and turns the JSON response into ZpCompanyEntity objects
 * before the caller sees it, with every callback posted through HttpNet.handler. A response code
 * of 0 delivers the full ArrayList to success. A nonzero code delivers the server's msg text to
 * failed, a parse error delivers the exception to failed, and transport failures are passed on
 * unchanged. The whole list is built before anything is posted, so the caller never sees a partial
 * result.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.user.entity.ZpCompanyEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 招聘会公司列表：解析为ZpCompanyEntity列表；"0"时success得到"网络请求超时"
 */
public class ZpCompanyListDao {
    public static void loadNetData(int method, String url, HashMap<String, String> map, final BaseCallBack callBack) {
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                // The result is treated as text via toString before any comparison or parsing.
                String data = result.toString();
                final ArrayList<ZpCompanyEntity> temp = new ArrayList<ZpCompanyEntity>();
                if (!"0".equals(data)) {
                    try {
                        final JSONObject object = new JSONObject(data);
                        if (object.getInt("code") == 0) {
                            JSONArray array = object.getJSONArray("data");
                            // getString and getInt throw on a missing or mistyped key, so a single
                            // malformed company stops the loop, and the caller gets the exception
                            // in failed instead of a list.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                ZpCompanyEntity entity = new ZpCompanyEntity();
                                entity.setUserId(obj.getString("userId"));
                                entity.setUserName(obj.getString("userName"));
                                String userPhoto = obj.getString("userPhoto");
                                // An empty value or the literal string null means there is no
                                // photo, and the field stays unset; otherwise the stored value is
                                // appended to the fixed image host prefix.
                                if (!"".equals(userPhoto) && !"null".equals(userPhoto)) {
                                    entity.setUserPhoto("http://img.recruit.example/" + userPhoto);
                                }
                                // 有公司logo时用logo，否则用头像
                                String headPhoto = obj.getString("headPhoto");
                                if (!"".equals(headPhoto) && !"null".equals(headPhoto)) {
                                    entity.setHeadPhoto("http://img.recruit.example/" + headPhoto);
                                }
                                // This check must stay after the headPhoto check: when both are
                                // present, the write here overwrites the value set just above, so
                                // headPhoto a.png with comLogo b.png ends with b.png.
                                String comLogo = obj.getString("comLogo");
                                if (!"".equals(comLogo) && !"null".equals(comLogo)) {
                                    entity.setHeadPhoto("http://img.recruit.example/" + comLogo);
                                }
                                entity.setCompanyShortName(obj.getString("companyShortName"));
                                entity.setCompanyLongName(obj.getString("companyLongName"));
                                entity.setCallingName(obj.getString("callingName"));
                                entity.setHotPosName(obj.getString("hotPosName"));
                                // hotPosCount is read with getInt, so a non-numeric value fails
                                // the whole response instead of defaulting.
                                entity.setHotPosCount(obj.getInt("hotPosCount"));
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
                                    // optString gives an empty string when msg is absent.
                                    callBack.failed(object.optString("msg"));
                                }
                            });
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
                    // Callers that cast the success argument to a list must check its type,
                    // because this branch passes a String.
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object result) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(result);
                    }
                });
            }
        });
    }
}
