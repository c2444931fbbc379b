// Stand-in for Umeng push SDK's UMessage: one push message (text, custom content, activity to open, extra fields).
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	public String msg_id;
	public String title;
	public String text;
	public String custom;
	/** go_app, go_url, go_activity, go_custom */
	public String after_open;
	public String activity;
	public String url;
	public Map<String, String> extra = new HashMap<String, String>();
}
