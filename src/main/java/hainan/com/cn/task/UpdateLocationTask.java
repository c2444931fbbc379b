/*
 * Uploads the location held by the application singleton. The preference value under key 2 is sent
 * as userId, the application's lat and lon strings are sent as lat and lon, and the reply is
 * ignored.
 */
package hainan.com.cn.task;

import android.content.Context;

import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;
import hainan.com.cn.common.util.SharedPreferencesKeeper;

import java.util.HashMap;

public class UpdateLocationTask {
    public static void update(Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        // Coordinates are read when update runs, so this sends whatever the application last
        // stored, not a fresh fix.
        params.put("lat", WuerbaApplication.getInstance().getLat());
        params.put("lon", WuerbaApplication.getInstance().getLon());
        HttpNet.doHttpRequestWithType(1, "http://api.jobsite.example/user/updateLonLat.do", params, new BaseCallBack() {
            @Override
            public void success(Object result) {
            }
            @Override
            public void failed(Object result) {
            }
        });
    }
}
