/*
 * Receives WeChat's payment callback and, on success, opens a follow-up screen chosen by a stored
 * origin flag. The flag is read once in onCreate, before the intent is handled, so intents
 * redelivered through onNewIntent use that same value. The activity registers itself with
 * AppManager on creation.
 */
package hainan.com.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import hainan.com.cn.AppManager;
import hainan.com.cn.common.util.SharedPreferencesKeeper;
import hainan.com.cn.common.util.ToastDialog;
import hainan.com.cn.company.MoneyDetailActivity;
import hainan.com.cn.company.pay.PayActivity;
import hainan.com.cn.user.activity.BuyRecordsActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private String payFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// 43: pay origin flag
		payFlag = SharedPreferencesKeeper.readInfomation(WXPayEntryActivity.this, 43);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: pay response
		if (resp.getType() == 5){
			// Error code 0 means success; any other pay result only closes the screen, while
			// non-pay responses leave it open.
			if(resp.errCode == 0){
				ToastDialog.showToast(this, "支付成功了");
				startActivity(payFlag);
			}
			finish();
		}
	}

	/**
	 * Origin "0" opens purchase records with flag 1, "1" opens money detail, and any other value
	 * opens money detail with type 1; PayActivity is then closed through AppManager.
	 */
	private void startActivity(String payFlag) {
		if (payFlag.equals("0")) {
			startActivity(new Intent(this,BuyRecordsActivity.class).putExtra("flag", 1));
		}else if (payFlag.equals("1")){
			startActivity(new Intent(this,MoneyDetailActivity.class));
		}else {
			startActivity(new Intent(this,MoneyDetailActivity.class).putExtra("type", 1));
		}
		AppManager.getAppManager().finishActivity(PayActivity.class);
	}
}
