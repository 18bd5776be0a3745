package com.solrovex.android.onewallpaper;

import a.b.b.p;

import b.K;

import com.solrovex.android.onewallpaper.entity.WeatherInfo;

import java.io.IOException;

final class WeatherResponseCallback implements b.g {
    final WeatherService.WeatherListener weatherListener;

    WeatherResponseCallback(WeatherService.WeatherListener weatherListener) {
        this.weatherListener = weatherListener;
    }

    @Override
    public void a(b.f call, IOException e) {
        d.a.b_2.a(e);
        weatherListener.onWeatherResult(true, false, null);
    }

    @Override
    public void a(b.f call, K response) {
        if (!response.n() || response.i() == null) {
            d.a.b_2.a("request unexpected code:" + response);
            weatherListener.onWeatherResult(true, false, null);
            return;
        }
        String string = response.i().l();
        d.a.b_2.a(string);
        WeatherInfo weatherInfo = new p().a(string, WeatherInfo.class);
        if (weatherInfo.getStatus() != 1) {
            d.a.b_2.a("request unexpected status:" + weatherInfo.getStatus());
            weatherListener.onWeatherResult(true, false, null);
            return;
        }
        d.a.b_2.a("weather succeed:");
        weatherListener.onWeatherResult(true, true, weatherInfo);
    }
}
