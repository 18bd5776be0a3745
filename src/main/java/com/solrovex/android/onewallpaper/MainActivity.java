/*
 * Runs the setup flow inside a loading dialog: it downloads three wallpaper videos, obtains
 * location permission, fetches the weather, then picks the matching video and opens the system
 * live wallpaper chooser. Download and weather results arrive through listener classes that post
 * tasks to handler, so loadedCount, weatherInfo and the views change only on the main thread.
 * onResourcesLoaded is called from both paths and goes ahead only when loadedCount is 3 and
 * weatherInfo is set, so whichever result arrives last continues the flow. It also schedules the
 * periodic update worker, and it finishes itself when the dialog is dismissed.
 */
package com.solrovex.android.onewallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.solrovex.android.onewallpaper.entity.WeatherInfo;
import com.solrovex.android.onewallpaper.video.VideoPathResolver;
import com.solrovex.android.onewallpaper.worker.UpdateWorker;
import com.taxayd.android.weatherlivewallpaper.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import logging.Logger;

public class MainActivity extends Activity {
    /**
     * Status line in the dialog, written by this class and by the posted tasks.
     */
    TextView promptText;
    private ImageView backgroundImage;
    /**
     * Successful downloads so far, raised by LoadResultTask; 3 means every video is on disk.
     */
    int loadedCount = 0;
    /**
     * Set by WeatherUpdateTask; it stays null until a weather request succeeds.
     */
    WeatherInfo weatherInfo = null;
    private Button setWallpaperButton;
    private TextView weatherText;
    private AppCompatDialog loadingDialog;
    /**
     * Must exist before the first download call, since downloadVideo can report at once for
     * existing files and the listener posts here.
     */
    Handler handler;

    private void requestLocation() {
        Logger.log("get location");
        WeatherService.getLocationAndWeather(this, new WeatherCallback(this));
    }

    /**
     * Request code 0 matches the permission request made in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // An empty result array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
                return;
            }
            promptText.setText("您拒绝了权限申请，如需继续使用，请进入系统设置打开权限。");
        }
    }

    final void onResourcesLoaded() {
        // all three videos are downloaded
        if (loadedCount == 3) {
            // Videos finished before the weather: WeatherUpdateTask calls this again once weather
            // arrives.
            if (weatherInfo == null) {
                return;
            }
            String resolvePath = VideoPathResolver.resolvePath(this, weatherInfo);

            // Also true while wallpaperPath is still null, so a first run always opens the
            // chooser.
            LiveWallpaperService.wallpaperChanged = !resolvePath.equals(LiveWallpaperService.wallpaperPath);

            // If the video is unchanged and the service runs, the wallpaper is already right, so
            // only the weather is shown and a tap outside may close the dialog.
            if (LiveWallpaperService.wallpaperChanged || !isServiceRunning(LiveWallpaperService.class)) {
                promptText.setText("启动壁纸设置程序...");
                // Set before the chooser opens, so its preview engine plays the new video.
                LiveWallpaperService.wallpaperPath = resolvePath;
                openWallpaperChooser();
            } else {
                loadingDialog.setCanceledOnTouchOutside(true);
                backgroundImage.setVisibility(View.GONE);
                weatherText.setVisibility(View.VISIBLE);
                weatherText.setText("今日：" + weatherInfo.getToday().getWeather());
            }

            // Scheduled in both branches once resources are complete.
            scheduleWeatherUpdate();
        }
    }

    /**
     * Matches class names against the running-services list; Integer.MAX_VALUE asks for the whole
     * list.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void openWallpaperChooser() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaperService.class));
        // Request code 1 is what onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    /**
     * A unique name with REPLACE means each call cancels the existing job and enqueues a new one,
     * so repeated calls still leave a single 30-minute job, needing a network connection.
     */
    private void scheduleWeatherUpdate() {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        WorkManager.getInstance().enqueueUniquePeriodicWork("com.solrovex.onewallpaper.tag_work", ExistingPeriodicWorkPolicy.REPLACE,
                new PeriodicWorkRequest.Builder(UpdateWorker.class, 30, TimeUnit.MINUTES).setConstraints(constraints).build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // On failure the button stays visible, so onBtnClick can reopen the chooser.
            promptText.setText("壁纸设置" + (resultCode == Activity.RESULT_OK ? "成功" : "失败"));
            backgroundImage.setVisibility(View.GONE);
            setWallpaperButton.setVisibility(resultCode == Activity.RESULT_OK ? View.GONE : View.VISIBLE);
            weatherText.setVisibility(View.VISIBLE);
            weatherText.setText("今日：" + weatherInfo.getToday().getWeather());
            // Tapping outside now dismisses the dialog, which finishes the activity through
            // DismissListener.
            loadingDialog.setCanceledOnTouchOutside(true);
        }
    }

    public void onBtnClick(View view) {
        openWallpaperChooser();
        scheduleWeatherUpdate();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        loadingDialog = new AppCompatDialog(this);
        // Until loading finishes, an outside tap must not dismiss the dialog, because dismissal
        // finishes the activity.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(View.inflate(this, R.layout.dialog_main, null));
        loadingDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_main);
        loadingDialog.setOnDismissListener(new DismissListener(this));
        loadingDialog.show();
        // The views live in the dialog's layout, since the activity never sets its own content
        // view; they are looked up after show().
        weatherText = loadingDialog.findViewById(R.id.tv_weather);
        promptText = loadingDialog.findViewById(R.id.tv_prompt);
        backgroundImage = loadingDialog.findViewById(R.id.iv_bg);
        setWallpaperButton = loadingDialog.findViewById(R.id.btn_setwallpaper);
        handler = new Handler();
        // CDN base from a system property, with a fixed default.
        String cdn = System.getProperty("onewallpaper.cdn", "http://cdn.example");
        Glide.with(this).load(cdn + "/images/icon/loading-flow.gif").into(backgroundImage);

        DownloadResultListener downloadResultListener = new DownloadResultListener(this);

        // Creates the directory so the download sinks can create files in it; the file names below
        // are relative to getFilesDir.
        new File(getFilesDir() + "/videos/longmao/").mkdirs();

        String nightUrl = cdn + "/videos/livewallpaper/longmao/night.mkv";
        // Each call reports exactly once to the shared listener; a file that already exists
        // reports success at once.
        WeatherService.downloadVideo(this, nightUrl, "/videos/longmao/night.mkv", downloadResultListener);

        String sunnyUrl = cdn + "/videos/livewallpaper/longmao/sunny.mkv";
        WeatherService.downloadVideo(this, sunnyUrl, "/videos/longmao/sunny.mkv", downloadResultListener);

        String rainUrl = cdn + "/videos/livewallpaper/longmao/rain.mkv";
        WeatherService.downloadVideo(this, rainUrl, "/videos/longmao/rain.mkv", downloadResultListener);

        // Without permission it asks and returns; onRequestPermissionsResult continues with
        // requestLocation if granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            return;
        }
        requestLocation();
    }
}
