/*
 * Loads a list of posts as PostEntity objects and also relays two plain requests. getDataInfo
 * parses the reply inside HttpNet's callback and builds the list only when code is 0. It then
 * posts the list, the raw reply, the JSONException or a timeout message through HttpNet.handler.
 * updatePosTask and deleteTask do no parsing and forward HttpNet's data unchanged. Every method
 * sends its int, URL and params to HttpNet.doHttpRequestWithType.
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

public class PublishPosDao {
    /**
     * On success the caller gets an ArrayList<PostEntity> for code 0, or a String when the reply
     * was "0". The caller must check the type before casting.
     */
    public static void getDataInfo(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(get, url, params, new BaseCallBack() {
            @Override
            public void success(final Object result) {
                // Only the exact text "0" counts as a timeout. Any other text, such as "error",
                // goes to the JSONObject constructor, which throws JSONException for non-object
                // text and so reaches failed.
                if (!"0".equals(result.toString())) {
                    try {
                        JSONObject object = new JSONObject(result.toString());
                        // Created after parsing begins but before the code check; a nonzero code
                        // goes to failed with the raw reply.
                        final ArrayList<PostEntity> list = new ArrayList<>();
                        if (object.getInt("code") == 0) {
                            JSONArray data = object.getJSONArray("data");
                            JSONObject obj;
                            for (int i = 0; i < data.length(); i++) {
                                obj = data.getJSONObject(i);
                                PostEntity entity = new PostEntity();
                                // posId and postName are read into locals before being set. Note
                                // that the JSON key is postName while the setter is setPosName.
                                String postId = obj.getString("posId");
                                String postName = obj.getString("postName");
                                entity.setPosId(postId);
                                entity.setPosName(postName);
                                // Compared with PosListDao, this parser reads postTypeId and
                                // posStatus and skips the publisher and company fields. Any key
                                // read here that is missing throws JSONException and fails the
                                // whole list.
                                entity.setPostTypeId(obj.getString("postTypeId"));
                                entity.setLatestSalary(obj.getString("latestSalary"));
                                entity.setHighestSalary(obj.getString("highestSalary"));
                                // workYear passes through CommonUtils.initWorkYearByPos before it
                                // is stored, as in PosListDao.
                                entity.setWorkYear(CommonUtils.initWorkYearByPos(obj.getString("workYear")));
                                entity.setDegreeName(obj.getString("degreeName"));
                                entity.setCityName(obj.getString("cityName"));
                                entity.setPosStatus(obj.getString("posStatus"));
                                // Items keep the order of the data array. An empty array still
                                // succeeds, with an empty list.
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
                                    // result is the untouched reply, so the caller can read its
                                    // code or message itself.
                                    callBack.failed(result);
                                }
                            });
                        }
                    } catch (final JSONException e) {
                        HttpNet.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The caller receives the exception object, not a message string.
                                callBack.failed(e);
                            }
                        });
                    }
                }else{
                    HttpNet.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A timeout is signalled on success with a fixed string, not on
                            // failed.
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

    /**
     * Plain relay with no code check; the caller gets the raw reply from HttpNet on success.
     */
    public static void updatePosTask(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(get, url, params, new BaseCallBack() {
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
     * Same relay as updatePosTask. Only the URL and params the caller passes make it a delete.
     */
    public static void deleteTask(int get,String url, HashMap<String, String> params, final BaseCallBack callBack){
        HttpNet.doHttpRequestWithType(get, url, params, new BaseCallBack() {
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
}
