/*
 * Wraps two HttpNet.doHttpRequestWithType calls, one that loads a follow list and one that deletes
 * an entry, and relays each response object unchanged to the caller's callback. Both deliveries of
 * both methods are posted as Runnables onto HttpNet.handler, so the caller never runs on the
 * thread that reported the response.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

public class SelectUserNameDao {
    //获取关注列表
    public static void getFriendsTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack){
        // The url and params come wholly from the caller; this method adds nothing to the request.
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });
            }

            @Override
            public void failed(Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(data);
                    }
                });
            }
        });
    }

    //删除某一项
    public static void deleteTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack){
        // Same relay as the follow-list fetch; which item is deleted is carried only in the
        // caller's params.
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });
            }

            @Override
            public void failed(Object data) {
                // This runs on HttpNet.handler, like the success path.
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
