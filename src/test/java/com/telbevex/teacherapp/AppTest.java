/*
 * Robolectric tests that drive MainActivity through Launch, calling Cordova plug-ins the way the
 * page's prompt bridge does. They check each reply together with the toasts, started activities,
 * download requests and Umeng log lines it causes. Each test builds a fresh activity, and the
 * download helpers below share the fixed download id 1 between the plug-in's request and the
 * completion broadcast.
 */
package com.telbevex.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void startLoadsPackedLaunchPage() throws Exception {
        MainActivity activity = Launch.start();
        // The launch page must load from the packed asset folder, and opening the file fails the
        // test if it is absent from the test assets.
        assertEquals("file:///android_asset/www/index.html", shadowOf(Launch.view(activity)).getLastLoadedUrl());
        activity.getAssets().open("www/index.html").close();
    }

    // the test takes Robolectric's first download id, 0, which the plug-in reads as "no download"
    private static ShadowRequest download(MainActivity activity) {
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/")));
        // The reply is the bridge's encoded message: its length, 19 for "S01 Downloader1 sOK",
        // then the status part, the callback id built by Launch.call and the payload after "s".
        assertEquals("19 S01 Downloader1 sOK", Launch.call(activity, "Downloader", "download", "[\"http://localhost/a.apk\",\"Update\"]"));
        // Id 1 is the request the plug-in enqueued, right after the filler request above.
        return shadowOf(shadowOf(manager).getRequest(1));
    }

    private static void complete(MainActivity activity, ShadowRequest request, int status) {
        request.setStatus(status);
        // The broadcast carries id 1 so the plug-in matches its own request, and idling the main
        // looper runs the receiver before the caller asserts.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadStartsOnceThenOpensInstaller() {
        MainActivity activity = Launch.start();
        ShadowRequest request = download(activity);
        assertEquals("开始下载，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertEquals("http://localhost/a.apk Update application/vnd.android.package-archive", request.getUri() + " " + request.getTitle() + " " + request.getMimeType());
        // While the first request is still pending, a second download call must not enqueue or
        // toast again, so the toast count stays at 1.
        request.setStatus(DownloadManager.STATUS_PENDING);
        Launch.call(activity, "Downloader", "download", "[\"http://localhost/b.apk\",\"Other\"]");
        assertEquals(1, ShadowToast.shownToastCount());
        // A successful completion opens the downloaded file with ACTION_VIEW and the APK MIME
        // type.
        complete(activity, request, DownloadManager.STATUS_SUCCESSFUL);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + request.getMimeType(), installer.getAction() + " " + installer.getType());
    }

    @Test
    public void downloadFailureToastsAndMissingArgsReplyError() {
        MainActivity activity = Launch.start();
        complete(activity, download(activity), DownloadManager.STATUS_FAILED);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // An empty argument array makes reading argument 0 throw, so the reply carries the F
        // failure flag and the JSONException text.
        assertEquals("68 F09 Downloader1 sorg.json.JSONException: Index 0 out of range [0..0)", Launch.call(activity, "Downloader", "download", "[]"));
    }

    @Test
    public void cameraStartsImageCaptureForResult() {
        MainActivity activity = Launch.start();
        // The length 13 counts "S01 Camera1 s": an OK result with an empty payload.
        assertEquals("13 S01 Camera1 s", Launch.call(activity, "Camera", "test", "[]"));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void analyticsReportsEventAndPauseResume() {
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launch.call(controller.get(), "Umeng", "init", "[]");
        Launch.call(controller.get(), "Umeng", "event", "[\"login\",\"teacher\"]");
        controller.pause().resume();
        // Each Umeng log line ends with the key and channel held in AnalyticsConfig.
        String sent = " key=YOUR_UMENG_APP_KEY channel=dev\n";
        // skip(2) drops the first two Umeng lines, which are logged before the event; pausing logs
        // pageEnd then pause, and resuming logs pageStart then resume.
        assertEquals("event login teacher" + sent + "pageEnd WebViewPage" + sent + "pause" + sent + "pageStart WebViewPage" + sent + "resume" + sent,
                ShadowLog.getLogsForTag("Umeng").stream().skip(2).map(log -> log.msg + "\n").collect(Collectors.joining()));
    }
}
