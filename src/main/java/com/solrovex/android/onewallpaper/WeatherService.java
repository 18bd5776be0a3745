/*
 * Static helpers for the network side: locating the device, fetching the weather and downloading
 * each video once. Weather flows from getLocationAndWeather, through the last-known GPS fix or a
 * LocationCallback, to fetchWeather, then WeatherResponseCallback, then the WeatherListener.
 * Downloads flow from downloadVideo through VideoDownloadCallback to the DownloadListener. Each
 * listener gets at most one call per request, and that call may come on a background thread.
 */
package com.solrovex.android.onewallpaper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.solrovex.android.onewallpaper.entity.WeatherInfo;

import java.io.File;

import logging.Logger;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WeatherService {
    public interface WeatherListener {
        /**
         * locationSuccess is false only when permission is missing; weather is non-null only when
         * both flags are true.
         */
        void onWeatherResult(boolean locationSuccess, boolean weatherSuccess, @Nullable WeatherInfo weather);
    }

    public interface DownloadListener {
        /**
         * true when the file already exists or has been fully written.
         */
        void onDownloadResult(boolean success);
    }

    public static void getLocationAndWeather(Context context, WeatherListener weatherListener) {
        Logger.log("getLocationAndWeather");
        // check the permission, if no permission,return failed result directly.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Logger.log("no location permission");
            weatherListener.onWeatherResult(false, false, null);
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // get recent location directly.
        Location recentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // A cached fix is used as is, however old it is.
        if (recentLocation != null) {
            Logger.log("get location from recent");
            fetchWeather(recentLocation, weatherListener);
            return;
        }
        // no cached location, wait for the next GPS update.
        Logger.log("listen location change");
        // A minimum time and distance of 0 ask for every update, since LocationCallback
        // unregisters after the first; this overload delivers on the calling thread's Looper,
        // which for MainActivity is the main thread.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, new LocationCallback(locationManager, weatherListener));
    }

    /**
     * Only existence is checked, so any file at the path counts as downloaded; in that case the
     * listener is called at once on the caller's thread.
     */
    public static void downloadVideo(Context context, String url, String fileName, DownloadListener downloadResultListener) {
        if (new File(context.getFilesDir() + File.separator + fileName).exists()) {
            downloadResultListener.onDownloadResult(true);
            return;
        }
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new VideoDownloadCallback(downloadResultListener, context, fileName, url));
    }

    /**
     * Sends the coordinates as multipart form fields, turned into strings by concatenation (a
     * latitude of 31.23 becomes "31.23"), to the backend URL.
     */
    static void fetchWeather(Location location, WeatherListener weatherListener) {
        Logger.log("get weather.location:" + location);
        OkHttpClient client = new OkHttpClient();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("latitude", location.getLatitude() + "")
                .addFormDataPart("longitude", location.getLongitude() + "")
                .build();
        Request request = new Request.Builder()
                .url(System.getProperty("onewallpaper.backend", "https://backend.example") + "/weather-forecast/weather.php")
                .post(body)
                .build();
        client.newCall(request).enqueue(new WeatherResponseCallback(weatherListener));
    }
}
