// Stand-in for WeChat SDK's SendMessageToWX: the share request (type 2) to a chat or the moments, and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {
	public static final int TYPE = 2;

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public boolean checkArgs() {
			return message != null && message.mediaObject != null && message.mediaObject.checkArgs();
		}
	}

	public static class Resp extends BaseResp {

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
