/*
 * Runs the periodic update that MainActivity schedules, started by id the way WorkManager's job
 * would start it, and checks what the worker leaves in LiveWallpaperService's static path and
 * change flag. Each run waits for a line the worker logs, read from a recording tree, and for the
 * processor to release the work before any assertion.
 */
package com.solrovex.android.onewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.work.impl.WorkManagerImpl;

import logging.RecordingTree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Planted in the field initializer, so it records from before setUp's launch.
     */
    private final RecordingTree log = RecordingTree.plant();
    private String work;

    /** MainActivity schedules the update, with a GPS fix near 上海, 小雨. */
    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.launchWithFix(31.2, 121.5);
        Host.waitFor(() -> !Host.scheduledWork().isEmpty());
        work = Host.scheduledWork().get(0);
        // Both static fields are cleared after the launch so only the worker's effects are seen.
        LiveWallpaperService.wallpaperPath = null;
        LiveWallpaperService.wallpaperChanged = false;
    }

    /** Runs the work as WorkManager's job service does when the job fires, then waits for the answer. */
    private void runWork(String answer) throws InterruptedException {
        // Clearing first keeps a line from an earlier run from ending this wait.
        log.records.clear();
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        workManager.startWork(work);
        // Waiting only for the log line could assert while the work is still running.
        Host.waitFor(() -> log.records.contains(answer) && !workManager.getProcessor().isEnqueued(work));
    }

    @Test
    public void theUpdateResolvesTheRainVideoAndFlagsOnlyAChange() throws Exception {
        runWork("weather succeed:");
        // The path may be set after the log line, so it is awaited.
        Host.waitFor(() -> LiveWallpaperService.wallpaperPath != null);
        assertEquals(new File(app.getFilesDir(), "videos/longmao/rain.mkv").getPath(), LiveWallpaperService.wallpaperPath);
        // The first run flags a change because the path went from null to rain.mkv.
        assertTrue(LiveWallpaperService.wallpaperChanged);

        // The next period: the last run started 30 minutes ago.
        WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao()
                .setPeriodStartTime(work, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30));
        // Moving the period start back 30 minutes lets startWork run the periodic work again.
        runWork("weather succeed:");
        // The same rain video comes back, so the worker clears the flag instead of setting it.
        Host.waitFor(() -> !LiveWallpaperService.wallpaperChanged);
        assertEquals(new File(app.getFilesDir(), "videos/longmao/rain.mkv").getPath(), LiveWallpaperService.wallpaperPath);
    }

    @Test
    public void withoutThePermissionNothingChanges() throws Exception {
        // With the permission denied the worker logs that no location permission is held.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        runWork("no location permission");
        // Neither field changes: the path stays null and the flag stays false.
        assertNull(LiveWallpaperService.wallpaperPath);
        assertFalse(LiveWallpaperService.wallpaperChanged);
    }
}
