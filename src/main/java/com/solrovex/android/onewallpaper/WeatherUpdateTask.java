/*
 * Applies a weather result on the main thread: failures are only logged and leave the dialog as it
 * is, while success stores the WeatherInfo on the activity and calls onResourcesLoaded.
 */
package com.solrovex.android.onewallpaper;

import com.solrovex.android.onewallpaper.entity.WeatherInfo;

import logging.Logger;

class WeatherUpdateTask implements Runnable {
    final WeatherCallback callback;
    final boolean locationSuccess;
    final boolean weatherSuccess;
    final WeatherInfo weatherInfo;

    WeatherUpdateTask(WeatherCallback weatherCallback, boolean locationSuccess, boolean weatherSuccess, WeatherInfo weatherInfo) {
        this.callback = weatherCallback;
        this.locationSuccess = locationSuccess;
        this.weatherSuccess = weatherSuccess;
        this.weatherInfo = weatherInfo;
    }

    @Override
    public void run() {
        if (!locationSuccess) {
            Logger.log("获取位置失败");
            return;
        }
        // A success flag with null info is also treated as failure.
        if (!weatherSuccess || weatherInfo == null) {
            Logger.log("获取天气失败。请退出并重新打开APP！");
            return;
        }
        callback.activity.promptText.setText("更新天气成功");
        callback.activity.weatherInfo = weatherInfo;
        // Goes ahead only if all three videos are already counted; otherwise the last download
        // finishes the flow.
        callback.activity.onResourcesLoaded();
    }
}
