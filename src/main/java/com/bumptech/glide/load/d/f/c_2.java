package com.bumptech.glide.load.d.f;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.b.H;
import com.bumptech.glide.load.j;

public final class c_2 implements e<Drawable, byte[]> {
    private final com.bumptech.glide.load.b.a.e a;
    private final e<Bitmap, byte[]> b;
    private final e<com.bumptech.glide.load.d.e.c_2, byte[]> c;

    public c_2(@NonNull com.bumptech.glide.load.b.a.e bitmapPool, @NonNull e<Bitmap, byte[]> bitmapBytesTranscoder,
            @NonNull e<com.bumptech.glide.load.d.e.c_2, byte[]> gifBytesTranscoder) {
        this.a = bitmapPool;
        this.b = bitmapBytesTranscoder;
        this.c = gifBytesTranscoder;
    }

    @Override
    @Nullable
    public H<byte[]> a(@NonNull H<Drawable> resource, @NonNull j options) {
        Drawable drawable = resource.get();
        if (drawable instanceof BitmapDrawable) {
            return b.a(com.bumptech.glide.load.d.a.d_2.a(((BitmapDrawable) drawable).getBitmap(), a), options);
        }
        if (drawable instanceof com.bumptech.glide.load.d.e.c_2) {
            return c.a(a(resource), options);
        }
        return null;
    }

    @NonNull
    private static H<com.bumptech.glide.load.d.e.c_2> a(@NonNull H<Drawable> resource) {
        return (H<com.bumptech.glide.load.d.e.c_2>) (H) resource;
    }
}
