/*
 * Drives a wallpaper engine's lifecycle callbacks against Robolectric's ShadowMediaPlayer and
 * checks the player state that results. The static fields LiveWallpaperService.wallpaperPath and
 * wallpaperChanged are the state the test shares with the service: the test sets them, and the
 * engine reads, and for the flag clears, them. A create listener captures every MediaPlayer the
 * engine makes, so the assertions always see the newest player.
 */
package com.solrovex.android.onewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import logging.RecordingTree;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A real SurfaceHolder from a SurfaceView, passed to the surface callbacks; the engine gets no
     * other surface.
     */
    private final SurfaceHolder surface = new SurfaceView(app).getHolder();
    private MediaPlayer mediaPlayer;
    private ShadowMediaPlayer player;
    private WallpaperService.Engine engine;

    @Before
    public void setUp() {
        // Runs on every MediaPlayer creation, so mediaPlayer and player always point at the latest
        // one, also after a second engine or a second surface creation.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            mediaPlayer = created;
            player = shadow;
        });
        // The engine comes from a fully created service, as the system would make it.
        engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        // The flag is static, so it is reset before each test.
        LiveWallpaperService.wallpaperChanged = false;
    }

    /** A video file that the device's player knows. */
    private DataSource video(String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        // An empty file is enough; the shadow player plays only what addMediaInfo registered.
        file.createNewFile();
        DataSource source = DataSource.toDataSource(app, Uri.fromFile(file));
        // MediaInfo of 1000 ms duration and 0 preparation delay, so prepare completes at once and
        // the state reads PREPARED right away.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Also sets the path the engine will read, so each call switches the wallpaper's video.
        LiveWallpaperService.wallpaperPath = file.getPath();
        return source;
    }

    @Test
    public void playsTheVideoMutedLoopingAndSwitchesWhenShownAfterAChange() throws Exception {
        DataSource rain = video("rain.mkv");
        // Creating the surface sets the data source from the path and prepares it, muted on both
        // channels and looping.
        engine.onSurfaceCreated(surface);
        assertEquals(rain, player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());
        assertEquals(0f, player.getLeftVolume(), 0f);
        assertEquals(0f, player.getRightVolume(), 0f);
        assertTrue(mediaPlayer.isLooping());

        // Showing the wallpaper starts the player and hiding it pauses it.
        engine.onVisibilityChanged(true);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        engine.onVisibilityChanged(false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());

        DataSource sunny = video("sunny.mkv");
        // A new path alone is not enough; with the flag set, the next show loads the new video and
        // clears the flag.
        LiveWallpaperService.wallpaperChanged = true;
        engine.onVisibilityChanged(true);
        assertFalse(LiveWallpaperService.wallpaperChanged);
        assertEquals(sunny, player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        engine.onSurfaceDestroyed(surface);
        // END is the state after release, so destroying the surface frees the player.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    /** A restart, as after a reboot, loses the path; the engine that the system makes anew plays the last video. */
    @Test
    public void afterARestartTheLastVideoPlays() throws Exception {
        DataSource rain = video("rain.mkv");
        engine.onSurfaceCreated(surface);
        // Clearing the static path plays the loss at a restart; the restarted engine still plays
        // rain, so the path must come from state other than that field.
        LiveWallpaperService.wallpaperPath = null;
        WallpaperService.Engine restarted = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        restarted.onSurfaceCreated(surface);
        restarted.onVisibilityChanged(true);
        assertEquals(rain, player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void noPathOrAMissingFilePlaysNothingAndAFailureIsLogged() throws Exception {
        // Null, empty and a path to an absent file each leave the newest player IDLE: no data
        // source is set and nothing prepares.
        for (String path : new String[]{null, "", new File(app.getFilesDir(), "missing.mkv").getPath()}) {
            LiveWallpaperService.wallpaperPath = path;
            engine.onSurfaceCreated(surface);
            assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());
        }
        // Planted before the failing case so its records hold only what the engine logs from here
        // on.
        RecordingTree log = RecordingTree.plant();
        IOException failure = new IOException("unreadable");
        // The shadow throws this IOException for that source; the test checks that the same
        // exception object reached the log.
        ShadowMediaPlayer.addException(video("broken.mkv"), failure);
        engine.onSurfaceCreated(surface);
        assertTrue(log.records.contains(failure));
    }
}
