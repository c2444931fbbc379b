/*
 * Receives WeChat's callback after a share. The incoming intent, on creation or on reuse, is
 * passed to the application's shared WeChat API object, which calls back onReq or onResp. Requests
 * just close the screen. Responses show a toast chosen by error code and, on success, run the
 * share-count and first-share tasks, then a resume or position share task picked from two stored
 * preferences. The activity finishes after every request and response.
 */
package hainan.com.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import hainan.com.cn.WuerbaApplication;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.task.ShareCountTask;
import hainan.com.cn.task.ShareFirstTask;
import hainan.com.cn.task.SharePosTask;
import hainan.com.cn.task.ShareResumeTask;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private void handleIntent(Intent intent) {
		WuerbaApplication.api.handleIntent(intent, this);
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	handleIntent(getIntent());
	}
	
	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the one the
		// activity started with.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			showMsg("分享成功");
			ShareCountTask.share(WXEntryActivity.this);
			ShareFirstTask.share(WXEntryActivity.this);
			// 28: share type, 5: resume flag
			if ("resume".equals(SharedPreferencesKeeper.readInfomation(WXEntryActivity.this, 28))) {
				// A stored value of "1" passes argument "1"; any other value, including none,
				// passes "2".
				if ("1".equals(SharedPreferencesKeeper.readInfomation(WXEntryActivity.this, 5))) {
					new ShareResumeTask(WXEntryActivity.this, "1").getShareResumeTask();
				} else {
					new ShareResumeTask(WXEntryActivity.this, "2").getShareResumeTask();
				}
			} else if ("position".equals(SharedPreferencesKeeper.readInfomation(WXEntryActivity.this, 28))) {
				if ("1".equals(SharedPreferencesKeeper.readInfomation(WXEntryActivity.this, 5))) {
					SharePosTask.share(WXEntryActivity.this, "1");
				} else {
					SharePosTask.share(WXEntryActivity.this, "2");
				}
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			showMsg("分享取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			showMsg("分享被拒绝");
			break;
		default:
			showMsg("分享失败");
			break;
		}
		finish();
	}
	
    protected void showMsg(String msg) {
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
