package com.solrovex.android.onewallpaper;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import b.C;
import b.E;
import b.H;

import com.solrovex.android.onewallpaper.entity.WeatherInfo;

import java.io.File;

public class WeatherService {
    public interface WeatherListener {
        void onWeatherResult(boolean locationSuc, boolean weatherSuc, @Nullable WeatherInfo weather);
    }

    public interface DownloadListener {
        void onDownloadResult(boolean success);
    }

    public static void getLocationAndWeather(Context context, WeatherListener weatherListener) {
        d.a.b_2.a("getLocationAndWeather");
        // check the permission, if no permission,return failed result directly.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            d.a.b_2.a("no location permission");
            weatherListener.onWeatherResult(false, false, null);
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // get recent location directly.
        Location recentLocation = locationManager.getLastKnownLocation("gps");
        if (recentLocation != null) {
            d.a.b_2.a("get location from recent");
            fetchWeather(recentLocation, weatherListener);
            return;
        }
        // no cached location, wait for the next GPS update.
        d.a.b_2.a("listen location change");
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, new LocationCallback(locationManager, weatherListener));
    }

    public static void downloadVideo(Context context, String url, String fileName, DownloadListener downloadResultListener) {
        if (new File(context.getFilesDir() + File.separator + fileName).exists()) {
            downloadResultListener.onDownloadResult(true);
            return;
        }
        E client = new E();
        H.a_2 requestBuilder = new H.a_2();
        requestBuilder.b(url);
        client.a(requestBuilder.a()).a(new VideoDownloadCallback(downloadResultListener, context, fileName, url));
    }

    static void fetchWeather(Location location, WeatherListener weatherListener) {
        d.a.b_2.a("get weather.location:" + location);
        E client = new E();
        C.a_2 bodyBuilder = new C.a_2();
        bodyBuilder.a(C.e);
        bodyBuilder.a("latitude", location.getLatitude() + "");
        bodyBuilder.a("longitude", location.getLongitude() + "");
        C body = bodyBuilder.a();
        H.a_2 builder = new H.a_2();
        builder.b("https://backend.example/weather-forecast/weather.php");
        builder.a(body);
        client.a(builder.a()).a(new WeatherResponseCallback(weatherListener));
    }
}
