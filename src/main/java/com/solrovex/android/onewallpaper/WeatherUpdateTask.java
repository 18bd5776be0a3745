package com.solrovex.android.onewallpaper;

import com.solrovex.android.onewallpaper.entity.WeatherInfo;

import logging.Logger;

class WeatherUpdateTask implements Runnable {
    final WeatherCallback callback;
    final boolean success;
    final boolean hasWeather;
    final WeatherInfo weatherInfo;

    WeatherUpdateTask(WeatherCallback weatherCallback, boolean success, boolean hasWeather, WeatherInfo weatherInfo) {
        this.callback = weatherCallback;
        this.success = success;
        this.hasWeather = hasWeather;
        this.weatherInfo = weatherInfo;
    }

    @Override
    public void run() {
        if (!success) {
            Logger.log("获取位置失败");
            return;
        }
        if (!hasWeather || weatherInfo == null) {
            Logger.log("获取天气失败。请退出并重新打开APP！");
            return;
        }
        callback.activity.promptText.setText("更新天气成功");
        callback.activity.weatherInfo = weatherInfo;
        callback.activity.onResourcesLoaded();
    }
}
