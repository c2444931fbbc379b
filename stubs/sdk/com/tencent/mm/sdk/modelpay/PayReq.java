// Stand-in for WeChat SDK's PayReq: a WeChat pay request (type 5) built from the server's prepay order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public static final int TYPE = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public int getType() {
		return TYPE;
	}

	/** 参数都不为空 */
	@Override
	public boolean checkArgs() {
		return notEmpty(appId) && notEmpty(partnerId) && notEmpty(prepayId) && notEmpty(nonceStr)
				&& notEmpty(timeStamp) && notEmpty(packageValue) && notEmpty(sign);
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
