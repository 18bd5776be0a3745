/*
 * Runs on the main thread for each download outcome: a success raises the activity's loaded count,
 * and the third success calls onResourcesLoaded; a failure shows the reload prompt.
 */
package com.solrovex.android.onewallpaper;

class LoadResultTask implements Runnable {
    final DownloadResultListener downloadListener;
    final boolean success;

    LoadResultTask(DownloadResultListener downloadListener, boolean success) {
        this.downloadListener = downloadListener;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            downloadListener.activity.loadedCount++;
            // MainActivity starts exactly three downloads, so a count of 3 means the night, sunny
            // and rain videos are all present.
            if (downloadListener.activity.loadedCount == 3) {
                downloadListener.activity.onResourcesLoaded();
            }
        } else {
            downloadListener.activity.promptText.setText("加载资源失败，请退出APP重新进入！");
        }
    }
}
