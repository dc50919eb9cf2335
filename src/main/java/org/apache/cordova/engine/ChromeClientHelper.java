/*
 * Returns the chrome client held in a SystemWebView's chromeClient field.
 */
package org.apache.cordova.engine;

public class ChromeClientHelper {
	public static SystemWebChromeClient getClient(SystemWebView swv) {
		return swv.chromeClient;
	}
}
