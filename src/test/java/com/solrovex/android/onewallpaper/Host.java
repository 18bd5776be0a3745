package com.solrovex.android.onewallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** The host's part in the tests: the stub servers, WorkManager's start, GPS fixes and waiting. */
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

    /** Plays the system in starting WorkManager for this test's application, with an in-memory database. */
    static void startWorkManager() {
        Application app = RuntimeEnvironment.getApplication();
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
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
