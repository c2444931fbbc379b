/*
 * Fetches a list of hot companies and converts each JSON item into a ZpCompanyEntity. The request
 * goes through HttpNet.doHttpRequestWithType, and every outcome is posted through HttpNet.handler
 * before the caller's callback runs. On code 0, success gets an ArrayList<ZpCompanyEntity>, which
 * may be empty. On any other code, success gets the server's msg string. A "0" body gives success
 * a timeout message string, and parse errors and transport failures go to failed.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.common.util.BottomView;
import hainan.com.cn.user.entity.ZpCompanyEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotCompanyListDao {
    /**
     * The caller must tell results apart by type, since success can receive either a list or a
     * String.
     */
    public static void loadNetData(int method, String url, HashMap<String,String> map, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(method, url, map, new BaseCallBack() {
            @Override
            public void success(Object result) {
                String data = result.toString();
                final ArrayList<ZpCompanyEntity> temp = new ArrayList<ZpCompanyEntity>();
                // A body of exactly "0" is treated as a timeout and is never parsed.
                if(!data.equals("0")){
                    try {
                        final JSONObject object = new JSONObject(data);
                        if(object.getInt("code") == 0){
                            JSONArray array = object.getJSONArray("data");
                            if(array.length() > 0){
                                for (int i=0; i < array.length(); i++){
                                    JSONObject obj = array.getJSONObject(i);
                                    ZpCompanyEntity entity = new ZpCompanyEntity();
                                    entity.setUserId(obj.getString("userId"));
                                    // headPhoto and comLogo both write the same headPhoto field.
                                    // When both are present and non-empty, comLogo wins because it
                                    // is written second. When neither is, headPhoto stays unset.
                                    if(!"".equals(obj.getString("headPhoto")) && !"null".equals(obj.getString("headPhoto"))){
                                        entity.setHeadPhoto("http://img.recruit.example/" + obj.getString("headPhoto"));
                                    }
                                    if(!"".equals(obj.getString("comLogo")) && !"null".equals(obj.getString("comLogo"))){
                                        entity.setHeadPhoto("http://img.recruit.example/" + obj.getString("comLogo"));
                                    }
                                    entity.setCompanyShortName(obj.getString("companyShortName"));
                                    entity.setCompanyLongName(obj.getString("companyLongName"));
                                    entity.setCallingName(obj.getString("callingName"));
                                    entity.setHotPosName(obj.getString("hotPosName"));
                                    entity.setHotPosCount(obj.getInt("hotPosCount"));
                                    // companyScale is a code looked up in
                                    // BottomView.com_scale_value, and the label at the same index
                                    // in BottomView.com_scale is stored. For example, a value
                                    // equal to com_scale_value[2] stores com_scale[2]. An empty
                                    // value, the text null and "0" skip the lookup, and an
                                    // unmatched code leaves the scale unset.
                                    String com_scale = obj.getString("companyScale");
                                    if(!"".equals(com_scale) && !"null".equals(com_scale) && !"0".equals(com_scale)){
                                        for (int i1 = 0; i1 < BottomView.com_scale_value.length; i1++) {
                                            if(com_scale.equals(BottomView.com_scale_value[i1])){
                                                entity.setCompanyScale(BottomView.com_scale[i1]);
                                                break;
                                            }
                                        }
                                    }
                                    entity.setHotFlag(obj.getInt("hotFlag"));
                                    temp.add(entity);
                                }
                                // Posted after the loop, so the callback gets every parsed company
                                // at once.
                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.success(temp);
                                    }
                                });
                            } else {
                                // An empty data array still reports success, with an empty list.
                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.success(temp);
                                    }
                                });
                            }

                        } else {
                            // For a non-zero code the server's msg text goes to success, not
                            // failed. If msg is absent, the exception is only printed and neither
                            // callback method runs.
                            HttpNet.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        callBack.success(object.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception during parsing, including a missing key in one item,
                        // discards the whole list and passes the exception to failed.
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.failed(e);
                            }
                        });
                    }
                } else {
                    // A timeout is signalled through success with a message string, not through
                    // failed.
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.success("网络异常，请求超时");
                        }
                    });
                }
            }

            @Override
            public void failed(final Object result) {
                // Transport failures are forwarded unchanged on the handler.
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
