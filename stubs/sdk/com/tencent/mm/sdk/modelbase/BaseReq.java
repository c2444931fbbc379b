// Stand-in for WeChat SDK's BaseReq: a request the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
	public String openId;

	public abstract int getType();

	public abstract boolean checkArgs();
}
