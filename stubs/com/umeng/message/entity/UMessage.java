// Stand-in for Umeng push's UMessage: the fields of one push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

	/** "notification" or "custom" */
	public String display_type;
	public String title;
	public String text;
	/** what a tap on the notification does: "go_app" or "go_custom" */
	public String after_open;
	public String custom;
	public Map<String, String> extra = new HashMap<String, String>();
}
