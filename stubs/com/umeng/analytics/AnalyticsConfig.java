// Stand-in for Umeng's analytics SDK (an outside service): keeps the app key and channel for MobclickAgent's reports.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
	static String appkey;
	static String channel;

	public static void setAppkey(Context context, String key) {
		appkey = key;
	}

	public static void setChannel(String name) {
		channel = name;
	}
}
