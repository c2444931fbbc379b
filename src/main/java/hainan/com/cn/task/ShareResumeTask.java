/*
 * Records a resume share through ShareResumeDao rather than HttpNet. The constructor only stores
 * the context and taskType, and getShareResumeTask later sends them with the preference value
 * under key 2 as userId, discarding the reply.
 */
package hainan.com.cn.task;

import android.content.Context;

import hainan.com.cn.common.http.BaseCallBack;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.dao.ShareResumeDao;

import java.util.HashMap;

public class ShareResumeTask {
    private Context context;
    private String taskType;

    public ShareResumeTask(Context context, String taskType) {
        this.context = context;
        this.taskType = taskType;
    }

    /**
     * Each call builds a fresh request, so an instance can be reused, and key 2 is read at call
     * time.
     */
    public void getShareResumeTask() {

        String url = "http://api.jobsite.example/task/signShareResume.do";
        HashMap<String, String> myparams = new HashMap<String, String>();
        myparams.put("userId", SharedPreferencesKeeper.readInfomation(context, 2));
        myparams.put("taskType", taskType);

        ShareResumeDao.getDataTask(1, url, myparams, new BaseCallBack() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void failed(Object result) {
            }
        });
    }
}
