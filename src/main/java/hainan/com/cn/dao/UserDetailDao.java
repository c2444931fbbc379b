/*
 * Wraps the HTTP calls of the company-side resume screen in six static methods with the same
 * shape. Each passes method, url and params to HttpNet and returns the raw success or failure
 * object unparsed. The caller's callback is posted to HttpNet.handler, so it runs on that
 * handler's thread rather than on the thread that finished the request.
 */
package hainan.com.cn.dao;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.http.HttpNet;

import java.util.HashMap;

/**
 * 简历详情（企业端）相关Dao，结果原样交给调用者解析
 */
public class UserDetailDao {

    /**
     * 加载简历详情
     */
    public static void LoadDataAsynctask(int method, String url, HashMap<String, String> params, String tag, final BaseCallBack callBack) {
        // The only method that passes a tag, through doHttpRequestWithTagAndType. The rest call
        // doHttpRequestWithType without one.
        HttpNet.doHttpRequestWithTagAndType(method, url, params, tag, new BaseCallBack() {
            @Override
            public void success(final Object data) {
                // data is final so the Runnable can capture it. Posting makes callBack.success run
                // later on the handler's thread, not inside HttpNet's callback.
                HttpNet.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(data);
                    }
                });
            }

            @Override
            public void failed(final Object data) {
                // Failures take the same route, so callers handle both outcomes on the same
                // handler thread.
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
     * 收藏简历
     */
    public static void FavoriteTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // Same relay as the load method, without a tag. The request body is exactly the caller's
        // params map.
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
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
     * 取消收藏简历
     */
    public static void DeleteFavoriteTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // Same relay as FavoriteTask. Only the url and params the caller passes differ.
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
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
     * 自动加好友
     */
    public static void AddFriendTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // Sends the request as given and forwards the raw response. Whether a friend was added is
        // decided by the caller when it parses the response.
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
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
     * 完成任务：查看新简历
     */
    public static void TalkFriendTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // Same two-step relay: the request through HttpNet, then a post to HttpNet.handler for
        // each outcome.
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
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
     * 保存历史记录（关注/查阅）
     */
    public static void saveHistoryTask(int method, String url, HashMap<String, String> params, final BaseCallBack callBack) {
        // Both success and failure reach the caller's callback only after being posted to
        // HttpNet.handler. Nothing is retried or changed on the way.
        HttpNet.doHttpRequestWithType(method, url, params, new BaseCallBack() {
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
