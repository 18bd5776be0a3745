/*
 * Shows a muted, looping video as the live wallpaper, one MediaPlayer per engine, bound to that
 * engine's surface from creation to destruction. The two static fields are shared with
 * MainActivity, which sets the path and the changed flag before opening the system chooser. The
 * chosen path is also saved to the "wallpaper" preferences under "path", so that after a process
 * restart a new surface can reload it. When a surface is created, the engine prepares the stored
 * video; each time it becomes visible, it switches to a new path if needed, then starts playback;
 * when hidden, it pauses.
 */
package com.solrovex.android.onewallpaper;

import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

import logging.Logger;

public class LiveWallpaperService extends WallpaperService {
    /**
     * Video the engines should play; MainActivity sets it, and after a process restart it stays
     * null until a surface reloads it from preferences.
     */
    public static String wallpaperPath;
    /**
     * Set by MainActivity when the resolved path differs from the current one; the first engine to
     * become visible clears it.
     */
    public static boolean wallpaperChanged;

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * Tracks which video its player holds, so visibility changes can tell whether the shared path
     * is new.
     */
    private class VideoEngine extends WallpaperService.Engine {
        private MediaPlayer mediaPlayer;
        // the video that mediaPlayer holds prepared, null while it holds none
        private String videoPath;

        private VideoEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            // The player is tied to the surface before any source is set, so preparing later
            // renders straight to the wallpaper.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(surfaceHolder.getSurface());
            // No video is prepared yet, so onVisibilityChanged will not start this player until
            // playVideo succeeds.
            videoPath = null;
            if (null == wallpaperPath) {
                // the process restarted: the video that played last
                wallpaperPath = getSharedPreferences("wallpaper", MODE_PRIVATE).getString("path", null);
            }
            // A null or empty path leaves the player idle with videoPath null, so visibility
            // changes do not start it.
            if (null != wallpaperPath && !"".equals(wallpaperPath)) {
                File file = new File(wallpaperPath);
                // A missing file, for example a video not yet downloaded, also leaves the player
                // unprepared.
                if (!file.exists()) {
                    return;
                }
                Uri videoUri = Uri.fromFile(file);
                playVideo(videoUri);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        /**
         * Expects the player idle, either new or just reset; on success it records the path in
         * videoPath and in preferences, and on IOException videoPath stays null.
         */
        private void playVideo(Uri uri) {
            // Cleared first so that a failed prepare cannot leave an old path that still matches
            // the shared one.
            videoPath = null;
            try {
                mediaPlayer.setDataSource(getApplicationContext(), uri);
                mediaPlayer.setVolume(0, 0);
                // Fills the whole surface and crops the edges rather than letterboxing.
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mediaPlayer.setLooping(true);
                // Synchronous prepare, so the calling thread waits until the file is parsed.
                mediaPlayer.prepare();
                videoPath = uri.getPath();
                getSharedPreferences("wallpaper", MODE_PRIVATE).edit().putString("path", videoPath).apply();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logThrowable(e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // each engine, the chooser's preview too, switches to a path that it doesn't play
                if (LiveWallpaperService.wallpaperChanged || null != wallpaperPath && !wallpaperPath.equals(videoPath)) {
                    LiveWallpaperService.wallpaperChanged = false;
                    // reset returns the player to idle, which setDataSource needs; for example,
                    // holding sunny.mkv while the path is rain.mkv leads here and then loads
                    // rain.mkv.
                    mediaPlayer.reset();
                    Uri videoUri = Uri.fromFile(new File(LiveWallpaperService.wallpaperPath));
                    playVideo(videoUri);
                }
                // Only a successfully prepared player is started.
                if (null != videoPath) {
                    mediaPlayer.start();
                }
            } else if (mediaPlayer.isPlaying()) {
                // The prepared source is kept, so the next visible call resumes without preparing
                // again.
                mediaPlayer.pause();
            }
        }
    }
}
