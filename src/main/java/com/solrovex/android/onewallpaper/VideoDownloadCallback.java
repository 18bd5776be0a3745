/*
 * OkHttp callback that streams one video response into the app's files directory and reports
 * exactly one success or failure to the download listener. It runs on OkHttp's callback thread, so
 * the listener must move work to the main thread itself.
 */
package com.solrovex.android.onewallpaper;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import logging.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

final class VideoDownloadCallback implements Callback {
    final WeatherService.DownloadListener downloadListener;
    final Context context;
    final String fileName;
    final String url;

    VideoDownloadCallback(WeatherService.DownloadListener downloadListener,
                          Context context, String fileName, String url) {
        this.downloadListener = downloadListener;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.logThrowable(e);
        downloadListener.onDownloadResult(false);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx status or a missing body counts as failure, and no file is created.
        if (!response.isSuccessful() || response.body() == null || response.body().source() == null) {
            Logger.log("response == null");
            downloadListener.onDownloadResult(false);
            return;
        }
        // The names passed in start with a separator, so the path gets a double slash, which File
        // normalizes.
        File file = new File(context.getFilesDir() + File.separator + fileName);
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeAll(response.body().source());
        } catch (IOException e) {
            // a partial file would pass for the video in later calls
            file.delete();
            // Reuses onFailure so the logging and the false result stay in one place; the return
            // stops success from also being reported.
            onFailure(call, e);
            return;
        }
        downloadListener.onDownloadResult(true);
        Logger.log("download succeed:url" + url + ";fileName:" + fileName);
    }
}
