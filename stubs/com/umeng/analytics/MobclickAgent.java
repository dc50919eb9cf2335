// Stand-in for Umeng's analytics SDK: writes each report to the log instead of sending it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static void report(String what) {
		Log.i("Umeng", what + " key=" + AnalyticsConfig.appkey + " channel=" + AnalyticsConfig.channel);
	}

	public static void onEvent(Context context, String id, String label) {
		report("event " + id + " " + label);
	}

	public static void onPageStart(String page) {
		report("pageStart " + page);
	}

	public static void onPageEnd(String page) {
		report("pageEnd " + page);
	}

	public static void onResume(Context context) {
		report("resume");
	}

	public static void onPause(Context context) {
		report("pause");
	}
}
