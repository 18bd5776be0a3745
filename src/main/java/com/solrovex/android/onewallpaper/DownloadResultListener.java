/*
 * Moves each video download outcome onto the activity's handler, so the loaded count and the views
 * change only on the main thread.
 */
package com.solrovex.android.onewallpaper;

class DownloadResultListener implements WeatherService.DownloadListener {
    final MainActivity activity;

    DownloadResultListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onDownloadResult(boolean success) {
        activity.handler.post(new LoadResultTask(this, success));
    }
}
