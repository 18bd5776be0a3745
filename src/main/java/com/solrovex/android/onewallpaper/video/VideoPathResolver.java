/*
 * Picks one of three video files under the app's files directory from today's weather text and the
 * current hour. Rain or snow takes priority over the time of day.
 */
package com.solrovex.android.onewallpaper.video;

import android.content.Context;

import com.solrovex.android.onewallpaper.entity.WeatherInfo;

import java.util.Calendar;

public class VideoPathResolver {

    public static String resolvePath(Context context, WeatherInfo weatherInfo) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String path;
        // Both getToday() and getWeather() are dereferenced directly, so a null value throws here
        // instead of falling through.
        if (weatherInfo.getToday().getWeather().contains("雨") ||
                weatherInfo.getToday().getWeather().contains("雪")) {
            // 雨天使用雨天视频
            path = context.getFilesDir() + "/videos/longmao/rain.mkv";
        } else if (hour > 6 && hour < 18) {
            // 白天视频
            path = context.getFilesDir() + "/videos/longmao/sunny.mkv";
        } else {
            // 夜间视频
            path = context.getFilesDir() + "/videos/longmao/night.mkv";
        }
        return path;
    }
}
