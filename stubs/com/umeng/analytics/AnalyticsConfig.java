// Stand-in for Umeng's analytics SDK: keeps the app key and channel.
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
