/*
 * Downloads the job category dictionary and stores it locally. The success callback flattens a
 * three-level JSON tree into PostEntity rows, and a background thread saves them with the given
 * version string. Failure is ignored, and any parse error is printed and drops the whole update.
 */
package hainan.com.cn.task;

import android.content.Context;

import hainan.com.cn.common.db.DatabaseService;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.user.entity.PostEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdatePosDataTask {
    public static void update(final Context context, final String jobSortVer) {
        String url = "http://api.jobsite.example/dic/getDicJobSortNewListByCustomII.do";
        HashMap<String, String> params = new HashMap<String, String>();
        HttpNet.doHttpRequestWithType(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
                try {
                    System.out.println("更新数据" + result);
                    // A body of exactly "0" is skipped without parsing; any other body must be
                    // JSON with code "0" and a data field that is not the text null.
                    if (!"0".equals(result.toString())) {
                        JSONObject json = new JSONObject(result.toString());
                        String code = json.getString("code");
                        if (code.equals("0") && !json.getString("data").equals("null")) {

                            final ArrayList<PostEntity> bis = new ArrayList<PostEntity>();

                            // Rows are added parent first. Example: data [{id:"10",
                            // superList:[{sortId:"101", iGrade:1, superList:[{sortId:"1011",
                            // iGrade:2}]}]}] yields sortId, superCode, grade of (10, "", 0), (101,
                            // "10", 1), (1011, "101", 2).
                            JSONArray array = json.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject c = array.getJSONObject(i);
                                PostEntity bi = new PostEntity();
                                bi.setSortId(c.getString("id"));
                                bi.setSortName(c.getString("sortName"));
                                // Top-level rows have no parent, which is marked by an empty
                                // superCode and grade 0.
                                bi.setSuperCode("");
                                bi.setiGrade(0);
                                bis.add(bi);

                                // Every first- and second-level entry needs a superList array,
                                // even an empty one; a missing one throws, the catch runs, and
                                // nothing is saved.
                                JSONArray array2 = c.getJSONArray("superList");

                                for (int j = 0; j < array2.length(); j++) {
                                    JSONObject c2 = array2.getJSONObject(j);
                                    PostEntity bi2 = new PostEntity();
                                    bi2.setSortId(c2.getString("sortId"));
                                    bi2.setSuperCode(c.getString("id"));
                                    bi2.setSortName(c2.getString("sortName"));
                                    bi2.setiGrade(c2.getInt("iGrade"));
                                    bis.add(bi2);

                                    JSONArray array3 = c2.getJSONArray("superList");
                                    for (int k = 0; k < array3.length(); k++) {
                                        JSONObject c3 = array3.getJSONObject(k);
                                        PostEntity bi3 = new PostEntity();
                                        bi3.setSortId(c3.getString("sortId"));
                                        // Third-level rows point to their parent's sortId, while
                                        // second-level rows point to the top entry's id field.
                                        bi3.setSuperCode(c2.getString("sortId"));
                                        bi3.setSortName(c3.getString("sortName"));
                                        bi3.setiGrade(c3.getInt("iGrade"));
                                        bis.add(bi3);
                                    }

                                }
                            }
                            // An empty data array means savePos is never called.
                            if (bis.size() > 0) {
                                final DatabaseService dbs = new DatabaseService(context);
                                // Saving runs on its own thread so the callback does not wait on
                                // the database; bis and jobSortVer are final so the thread can
                                // capture them.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        dbs.savePos(bis, jobSortVer);
                                    }
                                }.start();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object result) {
            }
        });

    }
}
