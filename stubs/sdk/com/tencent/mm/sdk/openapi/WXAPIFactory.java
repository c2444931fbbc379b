// Stand-in for WeChat SDK's WXAPIFactory: gives an IWXAPI with no WeChat app behind it (isWXAppInstalled asks the
// PackageManager for com.tencent.mm). A request sent with sendReq gets its answer through the app's entry screen:
// a pay request starts <package>.wxapi.WXPayEntryActivity, a share request <package>.wxapi.WXEntryActivity, and
// handleIntent there hands the answer (PayResp / SendMessageToWX.Resp) to the IWXAPIEventHandler.
// Pay is billing and stays in force: it answers ERR_USER_CANCEL (unpaid); only a test's own call
// WXAPIFactory.setNextPayPaid(true) makes the next pay answer ERR_OK. A share answers ERR_USER_CANCEL (nothing was
// shared) unless a test sets the next share's code with WXAPIFactory.setNextShareErrCode(code).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static boolean nextPayPaid = false;
	private static int nextShareErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	/** 测试用: 下一次支付回答已支付(ERR_OK) */
	public static synchronized void setNextPayPaid(boolean paid) {
		nextPayPaid = paid;
	}

	/** 测试用: 下一次分享回答的errCode */
	public static synchronized void setNextShareErrCode(int errCode) {
		nextShareErrCode = errCode;
	}

	/** 取出并清除"下一次已支付" */
	static synchronized boolean takeNextPayPaid() {
		boolean paid = nextPayPaid;
		nextPayPaid = false;
		return paid;
	}

	static synchronized int takeNextShareErrCode() {
		int code = nextShareErrCode;
		nextShareErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		return code;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored here. In the WeChat SDK, true makes the API check the installed
	 * WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImpl(context, appId);
	}
}
