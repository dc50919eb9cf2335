/*
 * Cordova plugin bridging to the analytics SDK: "init" sets the app key and the "dev" channel,
 * "event" logs an event id and label from the first two args, and pause and resume mark the
 * webview page and session.
 */
package com.telbevex.um;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Main extends CordovaPlugin {
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		try {
			if (action.equals("init")) {

				AnalyticsConfig.setAppkey(cordova.getActivity(),
						"YOUR_UMENG_APP_KEY");
				AnalyticsConfig.setChannel("dev");
			}
			if (action.equals("event")) {
				MobclickAgent.onEvent(cordova.getActivity(), args.getString(0), args.getString(1));
			}
		} catch (Exception e) {
			// Any failure, such as a missing argument, is only printed; execute still returns true
			// without using the callback.
			e.printStackTrace();
		}
		return true;
	}

	public void onPause(boolean multitasking) {
		// The page is ended before the session pauses, the reverse of the order in onResume.
		MobclickAgent.onPageEnd("WebViewPage");
		MobclickAgent.onPause(cordova.getActivity());
	}

	public void onResume(boolean multitasking) {
		MobclickAgent.onPageStart("WebViewPage");
		MobclickAgent.onResume(cordova.getActivity());
	}
}
