package com.telbevex.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    @Test
    public void startLoadsPackedLaunchPage() throws Exception {
        MainActivity activity = Launch.start();
        assertEquals("file:///android_asset/www/index.html", shadowOf(Launch.view(activity)).getLastLoadedUrl());
        activity.getAssets().open("www/index.html").close();
        activity.getAssets().open("www/cordova.js").close();
    }
}
