package com.bumptech.glide.load.d.e;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.b.H;
import com.bumptech.glide.load.k;

public final class h implements k<a.a.a.b.a_2, Bitmap> {
    private final com.bumptech.glide.load.b.a.e a;

    public h(com.bumptech.glide.load.b.a.e bitmapPool) {
        this.a = bitmapPool;
    }

    @Override
    public boolean a(@NonNull a.a.a.b.a_2 videoSource, @NonNull com.bumptech.glide.load.j options) {
        return true;
    }

    @Override
    public H<Bitmap> a(@NonNull a.a.a.b.a_2 videoSource, int width, int height, @NonNull com.bumptech.glide.load.j options) {
        return com.bumptech.glide.load.d.a.d_2.a(videoSource.a(), a);
    }
}
