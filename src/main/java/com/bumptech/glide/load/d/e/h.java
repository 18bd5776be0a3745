package com.bumptech.glide.load.d.e;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class h implements ResourceDecoder<GifDecoder, Bitmap> {
    private final BitmapPool a;

    public h(BitmapPool bitmapPool) {
        this.a = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull GifDecoder videoSource, @NonNull Options options) {
        return true;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull GifDecoder videoSource, int width, int height, @NonNull Options options) {
        return BitmapResource.obtain(videoSource.getNextFrame(), a);
    }
}
