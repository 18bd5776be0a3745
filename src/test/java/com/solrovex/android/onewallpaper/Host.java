package com.solrovex.android.onewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.StubServer;

/** The host's part in the tests: the stub servers, WorkManager's start, the user, GPS fixes and waiting. */
final class Host {
    private static StubServer stubServer;

    /** Starts the stub servers once and points the app's settings at them. */
    static void pointAppAtStubs() throws IOException {
        if (stubServer == null) {
            stubServer = new StubServer();
        }
        System.setProperty("onewallpaper.cdn", stubServer.address());
        System.setProperty("onewallpaper.backend", stubServer.address());
    }

    /**
     * Points the app at the stubs, plays the system in starting WorkManager for this test's application
     * (in memory), and clears the wallpaper's state.
     */
    static void setUp() throws IOException {
        pointAppAtStubs();
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        LiveWallpaperService.wallpaperPath = null;
        LiveWallpaperService.wallpaperChanged = false;
    }

    /** Launches the app as the launcher does. */
    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Launches the app with the location permission granted and a last GPS fix. */
    static MainActivity launchWithFix(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, gpsFix(latitude, longitude));
        return launch();
    }

    /** The ids of the update work that WorkManager holds. */
    static List<String> scheduledWork() {
        return WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).getWorkDatabase().workSpecDao()
                .getWorkSpecIdAndStatesForName("com.solrovex.onewallpaper.tag_work").stream()
                .map(work -> work.id).collect(Collectors.toList());
    }

    /** The user answers the permission request that the activity started, as the system's dialog would. */
    static void answerPermissionRequest(Activity activity, boolean grant) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    static Location gpsFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** Runs the main looper until the condition holds, as the device would while work goes on elsewhere. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + 20_000_000_000L; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
