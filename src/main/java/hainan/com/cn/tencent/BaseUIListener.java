/*
 * Receives the outcome of a QQ share through the Tencent SDK's IUiListener and turns each callback
 * into a toast. onComplete, onError and onCancel only post a message to mHandler, which shows the
 * toast and, on success, starts the server tasks that record the share. After cancel, later
 * callbacks post nothing.
 */
package hainan.com.cn.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.task.ShareCountTask;
import hainan.com.cn.task.ShareFirstTask;
import hainan.com.cn.task.SharePosTask;
import hainan.com.cn.task.ShareResumeTask;

public class BaseUIListener implements IUiListener {

    private static final int ON_COMPLETE = 0;
    private static final int ON_ERROR = 1;
    private static final int ON_CANCEL = 2;
    private Context mContext;
    private boolean mIsCaneled;
    private String mScope;
    public BaseUIListener(Context context){
        mContext = context;
    }


    public BaseUIListener(Context context,String mScope) {
        mContext = context;
        this.mScope = mScope;
    }

    /**
     * Messages already posted before cancel are still handled; only callbacks that arrive
     * afterwards are dropped.
     */
    public void cancel(){
        mIsCaneled = true;
    }

    @Override
    public void onComplete(Object response) {

        if(!mIsCaneled){

            Message msg = mHandler.obtainMessage();
            msg.what = ON_COMPLETE;
            msg.obj = response;
            mHandler.sendMessage(msg);
        }
    }
    /**
     * Handler() binds to the looper of the thread that constructs this listener, so that thread
     * must have a looper, and all toasts and task calls run there. The field is initialized before
     * either constructor body runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){

                case ON_COMPLETE:
                    showMsg("QQ分享成功");
                    ShareCountTask.share(mContext);
                    ShareFirstTask.share(mContext);
                    // The preference value under key 28 picks the extra task: "resume" or
                    // "position"; any other value records only the count and first-share tasks.
                    // Key 5 equal to "1" sends taskType "1", and any other value sends "2".
                    if("resume".equals(SharedPreferencesKeeper.readInfomation(mContext, 28))){
                        if ("1".equals(SharedPreferencesKeeper.readInfomation(mContext, 5))) {
                            new ShareResumeTask(mContext, "1").getShareResumeTask();
                        }else {
                            new ShareResumeTask(mContext, "2").getShareResumeTask();
                        }
                    }else  if("position".equals(SharedPreferencesKeeper.readInfomation(mContext, 28))){
                        if ("1".equals(SharedPreferencesKeeper.readInfomation(mContext, 5))) {
                            SharePosTask.share(mContext, "1");
                        }else {
                            SharePosTask.share(mContext, "2");
                        }
                    }
                    break;
                case ON_ERROR:
                    UiError e = (UiError)msg.obj;
                    showMsg("errorMsg:" + e.errorMessage + "errorDetail:"  + e.errorDetail);
                    break;

                case ON_CANCEL:
                    Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
                    break;

            }
        }


    };
    @Override
    public void onError(UiError e) {
        if(!mIsCaneled){

            Message msg = mHandler.obtainMessage();
            msg.what = ON_ERROR;
            msg.obj = e;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel() {
        if(!mIsCaneled){
            Message msg = mHandler.obtainMessage();
            msg.what = ON_CANCEL;
            mHandler.sendMessage(msg);
        }
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Subclasses can override this to change how every message here is shown, including the
     * success toast.
     */
    protected void showMsg(String msg){
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

}
