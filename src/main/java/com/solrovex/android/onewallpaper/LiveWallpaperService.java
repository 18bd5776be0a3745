package com.solrovex.android.onewallpaper;

import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

import logging.Logger;

public class LiveWallpaperService extends WallpaperService {
    public static String wallpaperPath;
    public static boolean wallpaperChanged;

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends WallpaperService.Engine {
        private MediaPlayer mediaPlayer;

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
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(surfaceHolder.getSurface());
            if (null != wallpaperPath && !"".equals(wallpaperPath)) {
                File file = new File(wallpaperPath);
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

        private void playVideo(Uri uri) {
            try {
                mediaPlayer.setDataSource(getApplicationContext(), uri);
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.logThrowable(e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                if (LiveWallpaperService.wallpaperChanged) {
                    LiveWallpaperService.wallpaperChanged = false;
                    mediaPlayer.reset();
                    Uri videoUri = Uri.fromFile(new File(LiveWallpaperService.wallpaperPath));
                    playVideo(videoUri);
                }
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }
}
