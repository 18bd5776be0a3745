/*
 * Checks which video VideoPathResolver picks for a weather string at a given local hour, faking
 * that hour through the JVM's default time zone and comparing only the file name after asserting
 * the folder.
 */
package com.solrovex.android.onewallpaper.video;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solrovex.android.onewallpaper.entity.WeatherInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class VideoPathResolverTest {
    /**
     * Holds the default zone from before any test, so restoreZone can put it back and a faked zone
     * doesn't carry into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The video for the weather at half past the given hour of the local day. */
    private static String videoAt(int hour, String weather) {
        long hourOfDay = 3_600_000L;
        // Offsets the zone so local time of day is hour plus 30 minutes. For example, hour 12 at
        // UTC time of day 10:00 gives 12.5h - 10h = +2.5h. The half hour keeps the clock inside
        // that hour while resolving, and the offset stays within ±23.5h, well inside int.
        long offset = hour * hourOfDay + hourOfDay / 2 - System.currentTimeMillis() % (24 * hourOfDay);
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
        WeatherInfo.TodayBean today = new WeatherInfo.TodayBean();
        today.setWeather(weather);
        WeatherInfo info = new WeatherInfo();
        info.setToday(today);
        Context context = RuntimeEnvironment.getApplication();
        String path = VideoPathResolver.resolvePath(context, info);
        assertEquals(context.getFilesDir() + "/videos/longmao/", path.substring(0, path.lastIndexOf('/') + 1));
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Test
    public void rainOrSnowComesBeforeTheHour() {
        assertEquals("rain.mkv", videoAt(12, "小雨"));
        assertEquals("rain.mkv", videoAt(20, "大雪"));
    }

    @Test
    public void hoursSevenToSeventeenAreDayAndSixAndEighteenNight() {
        assertEquals("night.mkv", videoAt(6, "晴"));
        assertEquals("sunny.mkv", videoAt(7, "晴"));
        assertEquals("sunny.mkv", videoAt(17, "多云"));
        assertEquals("night.mkv", videoAt(18, "多云"));
    }
}
