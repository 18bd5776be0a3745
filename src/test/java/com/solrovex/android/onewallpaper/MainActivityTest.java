/*
 * Tests MainActivity through the dialog it shows: each test starts from Host.setUp, with the local
 * servers, an in-memory WorkManager and cleared wallpaper state, launches plainly or with the
 * permission and a GPS fix, then plays the user and device through Host and waits on the main
 * looper for prompt text, the chooser or scheduled work. The helpers read views from the dialog
 * captured at launch, so a launch must come before them. Prompts and weather are compared as the
 * exact Chinese strings the app shows.
 */
package com.solrovex.android.onewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.NetworkType;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.taxayd.android.weatherlivewallpaper.R;

import logging.RecordingTree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where downloaded videos land; tests create files here first to see which ones the app keeps
     * and which it fetches.
     */
    private final File videos = new File(app.getFilesDir(), "videos/longmao");
    private MainActivity activity;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    private void launch() {
        activity = Host.launch();
        // Taken right after launch, so it is the dialog this launch showed.
        dialog = ShadowDialog.getLatestDialog();
    }

    /** With the permission and a GPS fix; 31.2, 121.5 is near 上海, 小雨. */
    private void launchWithFix(double latitude, double longitude) {
        activity = Host.launchWithFix(latitude, longitude);
        dialog = ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return dialog.findViewById(id).getVisibility();
    }

    private ShadowActivity.IntentForResult awaitChooser() throws InterruptedException {
        // The chooser is started after videos and weather arrive, so it is awaited instead of read
        // at once.
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.intent.getAction());
        assertEquals(new ComponentName(app, LiveWallpaperService.class),
                chooser.intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        // Request code 1 is the chooser's; the permission request uses 0.
        assertEquals(1, chooser.requestCode);
        return chooser;
    }

    @Test
    public void launcherStartsTheDialogWithTheLoadingGif() throws Exception {
        launch();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        // The window background must be created from R.drawable.bg_main.
        assertEquals(R.drawable.bg_main, shadowOf(shadowOf(dialog.getWindow()).getBackgroundDrawable()).getCreatedFromResId());
        // Concatenating both texts checks with one assertion that both start empty.
        assertEquals("", text(R.id.tv_prompt) + text(R.id.tv_weather));
        assertEquals(View.GONE, visibility(R.id.btn_setwallpaper));
        ImageView background = dialog.findViewById(R.id.iv_bg);
        // The loading GIF is set asynchronously, so the test waits until the image view holds a
        // GifDrawable.
        Host.waitFor(() -> background.getDrawable() instanceof GifDrawable);
    }

    @Test
    public void videosComeFromTheCdnOnce() throws Exception {
        videos.mkdirs();
        // A one-byte night.mkv that the app must leave as it is, showing an existing video is not
        // fetched again.
        Files.write(new File(videos, "night.mkv").toPath(), new byte[]{1});
        launch();
        // loadedCount reaches 3 once all three videos are handled: night, sunny and rain.
        Host.waitFor(() -> activity.loadedCount == 3);
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(new File(videos, "night.mkv").toPath()));
        for (String video : new String[]{"sunny.mkv", "rain.mkv"}) {
            // The downloaded videos must match the server's files byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/cdn/videos/livewallpaper/longmao", video)),
                    Files.readAllBytes(new File(videos, video).toPath()));
        }
    }

    /** The connection drops after part of the video: a failure, and no part stays to pass for the video later. */
    @Test
    public void aDownloadCutOffMidwayFailsAndLeavesNoFile() throws Exception {
        // Port 0 picks a free port, the backlog is 1 and only loopback is bound, so this server
        // answers just this test's one request.
        try (ServerSocket cdn = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket connection = cdn.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    // Reads request lines up to the blank line that ends the headers before
                    // answering.
                    while (!request.readLine().isEmpty()) {
                    }
                    // Promises 1000 bytes but sends only 4, then the socket closes, so the body
                    // ends short.
                    connection.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\npart".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            videos.mkdirs();
            BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
            // The download reports its outcome through the callback, here into the queue.
            WeatherService.downloadVideo(app, "http://127.0.0.1:" + cdn.getLocalPort() + "/rain.mkv",
                    "/videos/longmao/rain.mkv", results::add);
            // poll waits at most 20 seconds; a timeout gives null, which also fails the equality
            // with false.
            assertEquals(false, results.poll(20, TimeUnit.SECONDS));
            // No partial file may stay behind under the target name.
            assertFalse(new File(videos, "rain.mkv").exists());
        }
    }

    @Test
    public void theLocationPermissionIsRequestedAndARefusalShown() throws Exception {
        launch();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission request uses code 0 and asks only for fine location.
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // A refusal sets the prompt that sends the user to the system settings.
        Host.answerPermissionRequest(activity, false);
        assertEquals("您拒绝了权限申请，如需继续使用，请进入系统设置打开权限。", text(R.id.tv_prompt));
    }

    /** Two videos are there and the CDN lacks the third, so the weather is all that follows. */
    @Test
    public void aMissingVideoThenAGrantTheNextGpsFixAndTheWeather() throws Exception {
        videos.mkdirs();
        new File(videos, "night.mkv").createNewFile();
        new File(videos, "sunny.mkv").createNewFile();
        // Appending /missing to the server address makes video requests fail; with night and sunny
        // present only rain is fetched, and its failure sets the load-failure prompt.
        System.setProperty("onewallpaper.cdn", System.getProperty("onewallpaper.cdn") + "/missing");
        launch();
        Host.waitFor(() -> text(R.id.tv_prompt).equals("加载资源失败，请退出APP重新进入！"));
        // The permission is granted only after the failure, so the weather still follows.
        Host.answerPermissionRequest(activity, true);
        // simulateLocation hands a fresh fix to the registered listeners instead of a last known
        // one; 45.7, 126.6 resolves to 哈尔滨 and 雪.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(Host.gpsFix(45.7, 126.6));
        Host.waitFor(() -> text(R.id.tv_prompt).equals("更新天气成功"));
        assertEquals("哈尔滨", activity.weatherInfo.getInfo().getAdname());
        assertEquals("雪", activity.weatherInfo.getToday().getWeather());
        // No listener is left registered once the fix has arrived.
        assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    /** Coordinates the weather server can't read answer status 0; a closed port fails the request. */
    @Test
    public void anotherStatusOrAFailedRequestChangesNothing() throws Exception {
        // First the real backend with latitude 999, which its server can't read, then port 1 on
        // loopback, where the request itself fails.
        for (String backend : new String[]{System.getProperty("onewallpaper.backend"), "http://127.0.0.1:1"}) {
            // A new recording tree for each round, so a log line from the first round can't end
            // the second wait.
            RecordingTree log = RecordingTree.plant();
            System.setProperty("onewallpaper.backend", backend);
            launchWithFix(999, 121.5);
            // Also waits for all three videos, so the assertions don't run before the app is done.
            Host.waitFor(() -> log.records.contains("获取天气失败。请退出并重新打开APP！") && activity.loadedCount == 3);
            // Neither failure stores weather or changes the prompt.
            assertNull(activity.weatherInfo);
            assertEquals("", text(R.id.tv_prompt));
        }
    }

    @Test
    public void videosAndWeatherOpenTheChooserForTheRainVideoAndScheduleTheUpdate() throws Exception {
        launchWithFix(31.2, 121.5);
        // With the rain weather near 上海 the chooser opens with rain.mkv as the wallpaper.
        awaitChooser();
        assertEquals("启动壁纸设置程序...", text(R.id.tv_prompt));
        assertEquals(new File(videos, "rain.mkv").getPath(), LiveWallpaperService.wallpaperPath);
        // Scheduling may come after the chooser, hence the wait before the work is read.
        Host.waitFor(() -> !Host.scheduledWork().isEmpty());
        WorkSpec work = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(Host.scheduledWork().get(0));
        // The work runs UpdateWorker every 30 minutes and only with a connected network.
        assertEquals("com.solrovex.android.onewallpaper.worker.UpdateWorker", work.workerClassName);
        assertEquals(TimeUnit.MINUTES.toMillis(30), work.intervalDuration);
        assertEquals(NetworkType.CONNECTED, work.constraints.getRequiredNetworkType());
    }

    @Test
    public void theSameVideoWithTheServiceRunningShowsTodaysWeather() throws Exception {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LiveWallpaperService.class);
        // ActivityManager reports the wallpaper service as running.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        // The service already plays rain.mkv, the video the weather selects.
        LiveWallpaperService.wallpaperPath = new File(videos, "rain.mkv").getPath();
        launchWithFix(31.2, 121.5);
        Host.waitFor(() -> text(R.id.tv_weather).equals("今日：小雨"));
        assertEquals(View.VISIBLE, visibility(R.id.tv_weather));
        // With the same video and the service running, no chooser is started and only today's
        // weather is shown.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The update is scheduled on this path too.
        Host.waitFor(() -> !Host.scheduledWork().isEmpty());
    }

    /** A cancelled chooser shows the button, which opens it again and schedules the update anew. */
    @Test
    public void chooserResultsAndTheSetWallpaperButton() throws Exception {
        launchWithFix(31.2, 121.5);
        // Cancelling the chooser shows the failure prompt, shows the button and makes the dialog
        // cancelable by touching outside.
        shadowOf(activity).receiveResult(awaitChooser().intent, Activity.RESULT_CANCELED, null);
        assertEquals("壁纸设置失败", text(R.id.tv_prompt));
        assertEquals(View.VISIBLE, visibility(R.id.btn_setwallpaper));
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());

        Host.waitFor(() -> !Host.scheduledWork().isEmpty());
        // Kept to check that the later success replaces this work.
        String scheduled = Host.scheduledWork().get(0);
        // The button starts the chooser again.
        dialog.findViewById(R.id.btn_setwallpaper).performClick();
        shadowOf(activity).receiveResult(awaitChooser().intent, Activity.RESULT_OK, null);
        // Success shows the success prompt and the weather, and hides the button.
        assertEquals("壁纸设置成功", text(R.id.tv_prompt));
        assertEquals("今日：小雨", text(R.id.tv_weather));
        assertEquals(View.GONE, visibility(R.id.btn_setwallpaper));
        // A new work id must appear and the old one must be gone.
        Host.waitFor(() -> !Host.scheduledWork().isEmpty() && !Host.scheduledWork().contains(scheduled));
    }

    @Test
    public void dismissingTheDialogFinishesTheActivity() throws Exception {
        launch();
        dialog.dismiss();
        // Finishing may happen on a later looper turn, hence waitFor instead of one check.
        Host.waitFor(activity::isFinishing);
    }
}
