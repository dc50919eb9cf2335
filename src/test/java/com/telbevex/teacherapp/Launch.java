/*
 * Test helper and manual runner that starts MainActivity under Robolectric and invokes plug-ins
 * through the web view's prompt handler, the channel cordova.js uses. call first asks the bridge
 * for its secret with a gap_init prompt, then sends a gap prompt carrying that secret, so the two
 * prompts must run in that order on the same activity.
 */
package com.telbevex.teacherapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.JsPromptResult;

import org.apache.cordova.engine.ChromeClientHelper;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: runs MainActivity and calls a plug-in as cordova.js's prompt bridge does (see README). */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    static MainActivity start() {
        // External storage is reported as mounted before the activity is built, so setup already
        // sees it that way.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static SystemWebView view(MainActivity activity) {
        // Finds the Cordova web view by view id 100.
        return activity.findViewById(100);
    }

    static String prompt(MainActivity activity, String message, String defaultValue) {
        // The handler only fills in the result, so the confirm callback does nothing, and
        // getStringResult then returns the bridge's reply.
        JsPromptResult result = new JsPromptResult(r -> { });
        ChromeClientHelper.getClient(view(activity)).onJsPrompt(view(activity), "file:///android_asset/www/", message, defaultValue, result);
        return result.getStringResult();
    }

    static String call(MainActivity activity, String service, String action, String args) {
        String secret = prompt(activity, null, "gap_init:0");
        // The callback id is the service name plus 1, so a Camera test call sends
        // gap:[secret,"Camera","test","Camera1"] with args as the prompt message.
        return prompt(activity, args, "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + service + "1\"]");
    }

    @Test
    public void run() {
        MainActivity activity = start();
        System.out.println("loaded: " + shadowOf(view(activity)).getLastLoadedUrl());
        // Run with -Dservice, -Daction and optionally -Dargs (default "[]") to call a plug-in and
        // print its reply, latest toast and next started activity; without service, only the
        // loaded URL is printed.
        String service = System.getProperty("service");
        if (service != null) {
            System.out.println("reply: " + call(activity, service, System.getProperty("action"), System.getProperty("args", "[]")));
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("started: " + shadowOf(activity).getNextStartedActivity());
        }
    }
}
