// Stand-in for WeChat SDK's WXWebpageObject: a web page to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	public WXWebpageObject() {
	}

	public WXWebpageObject(String url) {
		webpageUrl = url;
	}

	@Override
	public boolean checkArgs() {
		return webpageUrl != null && webpageUrl.length() > 0;
	}
}
