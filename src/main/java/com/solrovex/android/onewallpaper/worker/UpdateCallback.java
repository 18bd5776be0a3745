/*
 * Receives the weather lookup result started by UpdateWorker and turns it into a video path. It
 * publishes the path to LiveWallpaperService's static fields and flags whether the path changed.
 */
package com.solrovex.android.onewallpaper.worker;

import androidx.annotation.Nullable;

import com.solrovex.android.onewallpaper.LiveWallpaperService;
import com.solrovex.android.onewallpaper.WeatherService;
import com.solrovex.android.onewallpaper.entity.WeatherInfo;
import com.solrovex.android.onewallpaper.video.VideoPathResolver;

class UpdateCallback implements WeatherService.WeatherListener {
    final UpdateWorker worker;

    UpdateCallback(UpdateWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onWeatherResult(boolean locationSuccess, boolean weatherSuccess,
                                @Nullable WeatherInfo weatherInfo) {
        // Acts only when both the location and the weather were got.
        if (!locationSuccess || !weatherSuccess || weatherInfo == null) {
            return;
        }

        String path = VideoPathResolver.resolvePath(worker.getApplicationContext(), weatherInfo);
        if (path == null) {
            return;
        }

        // This must run before the next line overwrites wallpaperPath. For example, "night.mkv"
        // followed by "rain.mkv" sets the flag true, while the same path twice sets it false.
        LiveWallpaperService.wallpaperChanged = !path.equals(LiveWallpaperService.wallpaperPath);
        LiveWallpaperService.wallpaperPath = path;
    }
}
