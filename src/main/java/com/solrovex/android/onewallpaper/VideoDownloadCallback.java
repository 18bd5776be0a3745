package com.solrovex.android.onewallpaper;

import android.content.Context;

import b.K;

import c.q;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

final class VideoDownloadCallback implements b.g {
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
    public void a(b.f call, IOException e) {
        d.a.b_2.a(e);
        downloadListener.onDownloadResult(false);
    }

    @Override
    public void a(b.f call, K response) throws FileNotFoundException {
        if (!response.n() || response.i() == null || response.i().k() == null) {
            d.a.b_2.a("response == null");
            downloadListener.onDownloadResult(false);
            return;
        }
        c.f sink = q.a(q.a(new File(context.getFilesDir() + File.separator + fileName)));
        sink.a(response.i().k());
        sink.close();
        downloadListener.onDownloadResult(true);
        d.a.b_2.a("download succeed:url" + url + ";fileName:" + fileName);
    }
}
