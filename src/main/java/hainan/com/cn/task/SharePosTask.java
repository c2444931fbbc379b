/*
 * Records a position share. It posts the preference value under key 2 as userId together with the
 * caller's taskType, and ignores the reply.
 */
package hainan.com.cn.task;

import android.content.Context;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.common.util.SharedPreferencesKeeper;

import java.util.HashMap;

public class SharePosTask {

    public static void share(Context context, String taskType) {
        String url = "http://api.jobsite.example/task/signSharePos.do";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        // taskType is passed through unchanged; BaseUIListener sends "1" or "2" here depending on
        // preference key 5.
        params.put("taskType", taskType);
        HttpNet.doHttpRequestWithType(1, url, params, new BaseCallBack() {
            @Override
            public void success(Object result) {
            }
            @Override
            public void failed(Object result) {
            }
        });
    }
}
