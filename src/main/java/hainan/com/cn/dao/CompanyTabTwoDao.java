/*
 * Fetches the talent-area message counts and turns them into one summary string, and relays system
 * info unchanged. LoadDataTask parses on the thread HttpNet calls success from and posts only the
 * final text through HttpNet.handler to the caller's BaseCallBack. GetSysInfo re-posts the raw
 * success or failure data.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyTabTwoDao {

    /**
     * 获取人才区域的消息：布局3中的获取消息数量
     */
    public static void LoadDataTask(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        HttpNet.doHttpRequest(method, url, maps, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // A body of exactly "0" is ignored: no callback is made for it.
                String result = data.toString();
                if (!"0".equals(result)) {
                    try {
                        final JSONObject object = new JSONObject(result);
                        // Only code "0" continues; other codes, like the JSON errors caught below,
                        // end without calling callBack.
                        if (object.getString("code").equals("0")) {
                            // A "data" value of "0" means nothing new and yields the
                            // no-new-messages text; anything else is read as an object with
                            // counts.
                            if ("0".equals(object.getString("data"))) {
                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.success("暂无新消息");
                                    }
                                });
                            } else {
                                JSONObject json = object.getJSONObject("data");
                                // getInt throws if any of the three keys is missing, which drops
                                // the whole result through the catch below.
                                int one = json.getInt("one");
                                int two = json.getInt("two");
                                int zero = json.getInt("zero");
                                // Each non-zero count adds a part that starts with a full-width
                                // comma, in the order one, zero, two; for one=3, zero=0, two=2 the
                                // text is "，3人看过您，2个新人加入".
                                StringBuilder str = new StringBuilder();
                                if (one != 0) {
                                    str.append("，" + one + "人看过您");
                                }
                                if (zero != 0) {
                                    str.append("，" + zero + "人感兴趣");
                                }
                                if (two != 0) {
                                    str.append("，" + two + "个新人加入");
                                }

                                // If all three counts are 0 the string is empty, and that empty
                                // string is still delivered through success.
                                final String str2 = new String(str);
                                HttpNet.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.success(str2);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void failed(final Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Transport failures reach callBack.failed with their original data.
                        callBack.failed(data);
                    }
                });
            }
        });
    }

    /**
     * 获取人才区域的消息：布局3中的推荐人才个数
     * @param method
     * @param url
     * @param maps
     * @param callBack
     */
    public static void GetSysInfo(int method, String url, HashMap<String, String> maps, final BaseCallBack callBack) {
        // No parsing here; callBack receives the raw response on HttpNet.handler's thread.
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
}
