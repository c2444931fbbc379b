// Stand-in for WeChat SDK's IWXAPI implementation: no WeChat app; a request's answer comes back through the app's
// entry screen (see WXAPIFactory: pay cancelled unless a test set it paid).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiImpl implements IWXAPI {
	static final String EXTRA_TYPE = "_wxapi_command_type";
	static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
	static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

	private Context mContext;
	private String appId;

	WXApiImpl(Context context, String appId) {
		mContext = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public void unregisterApp() {
		appId = null;
	}

	/** 手机上有没有微信 */
	@Override
	public boolean isWXAppInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Unlike the WeChat SDK, which hands the request to the WeChat app, this stub starts the app's
	 * own entry screen at once, with its answer code set by WXAPIFactory rather than by a user.
	 */
	@Override
	public boolean sendReq(BaseReq req) {
		if (req == null || !req.checkArgs())
			return false;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_TYPE, req.getType());
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		int errCode;
		String entry;
		if (req.getType() == PayReq.TYPE) {
			PayReq payReq = (PayReq) req;
			errCode = WXAPIFactory.takeNextPayPaid() ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
			intent.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
			intent.putExtra(EXTRA_EXT_DATA, payReq.extData);
			entry = ".wxapi.WXPayEntryActivity";
		} else if (req.getType() == SendMessageToWX.TYPE) {
			errCode = WXAPIFactory.takeNextShareErrCode();
			entry = ".wxapi.WXEntryActivity";
		} else {
			// A login request also ends here with false, while the WeChat SDK sends it to WeChat.
			return false;
		}
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		intent.putExtra(EXTRA_ERR_STR, errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "用户取消" : "");
		intent.setComponent(new ComponentName(mContext.getPackageName(), mContext.getPackageName() + entry));
		mContext.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE))
			return false;
		BaseResp resp;
		int type = intent.getIntExtra(EXTRA_TYPE, 0);
		if (type == PayReq.TYPE) {
			PayResp payResp = new PayResp();
			payResp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			payResp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
			resp = payResp;
		} else if (type == SendMessageToWX.TYPE) {
			resp = new SendMessageToWX.Resp();
		} else {
			return false;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
