/*
 * Parses the weather backend's JSON reply and reports it to the weather listener. Reaching this
 * callback means a location was found, so locationSuccess is always true here. A network error, a
 * non-2xx code, a missing body or a status other than 1 each report weatherSuccess false with null
 * info; only status 1 passes the parsed WeatherInfo.
 */
package com.solrovex.android.onewallpaper;

import com.google.gson.Gson;
import com.solrovex.android.onewallpaper.entity.WeatherInfo;

import java.io.IOException;

import logging.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class WeatherResponseCallback implements Callback {
    final WeatherService.WeatherListener weatherListener;

    WeatherResponseCallback(WeatherService.WeatherListener weatherListener) {
        this.weatherListener = weatherListener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.logThrowable(e);
        weatherListener.onWeatherResult(true, false, null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            Logger.log("request unexpected code:" + response);
            weatherListener.onWeatherResult(true, false, null);
            return;
        }
        // string() reads the whole body and closes it, so it can be called only once.
        String string = response.body().string();
        Logger.log(string);
        WeatherInfo weatherInfo = new Gson().fromJson(string, WeatherInfo.class);
        // The backend marks a good reply with status 1; anything else is treated as a failed
        // request.
        if (weatherInfo.getStatus() != 1) {
            Logger.log("request unexpected status:" + weatherInfo.getStatus());
            weatherListener.onWeatherResult(true, false, null);
            return;
        }
        Logger.log("weather succeed:");
        weatherListener.onWeatherResult(true, true, weatherInfo);
    }
}
