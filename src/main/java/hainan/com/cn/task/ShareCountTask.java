/*
 * Reports a completed share to the server. It sends the preference values stored under keys 2 and
 * 28 as shareId and shareType, and ignores the reply in both callbacks.
 */
package hainan.com.cn.task;

import android.content.Context;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.common.util.SharedPreferencesKeeper;

import java.util.HashMap;

public class ShareCountTask {

    public static void share(Context context) {
        String url = "http://api.jobsite.example/share/saveShareHistory.do";
        HashMap<String, String> params = new HashMap<String, String>();
        // Both values are read when share is called, so whatever is stored at that moment is what
        // gets sent.
        params.put("shareId", SharedPreferencesKeeper.readInfomation(context, 2));
        params.put("shareType", SharedPreferencesKeeper.readInfomation(context, 28));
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
