/*
 * Weather listener for MainActivity that posts each result to the activity's handler as a
 * WeatherUpdateTask; results can come from OkHttp threads or, without permission, straight from
 * the caller.
 */
package com.solrovex.android.onewallpaper;

import androidx.annotation.Nullable;

import com.solrovex.android.onewallpaper.entity.WeatherInfo;

class WeatherCallback implements WeatherService.WeatherListener {
    final MainActivity activity;

    WeatherCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onWeatherResult(boolean locationSuccess, boolean weatherSuccess, @Nullable WeatherInfo weather) {
        activity.handler.post(new WeatherUpdateTask(this, locationSuccess, weatherSuccess, weather));
    }
}
