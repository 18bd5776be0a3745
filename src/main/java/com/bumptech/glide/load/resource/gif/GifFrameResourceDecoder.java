/*
 * Produces a Bitmap from a GifDecoder by taking the frame the decoder renders at its current
 * position and wrapping it in a BitmapResource tied to the injected pool; it accepts every
 * decoder, and the caller must have read and advanced the decoder first.
 */
package com.bumptech.glide.load.resource.gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class GifFrameResourceDecoder implements ResourceDecoder<GifDecoder, Bitmap> {
    /**
     * Handed to every BitmapResource this decoder creates, so each frame resource is tied to the
     * same pool.
     */
    private final BitmapPool bitmapPool;

    public GifFrameResourceDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull GifDecoder gifDecoder, @NonNull Options options) {
        // Accepts any decoder and any options; nothing is checked before decode.
        return true;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull GifDecoder gifDecoder, int width, int height, @NonNull Options options) {
        // The frame keeps the size the decoder renders it at: width, height and options take no
        // part here, so a 48-pixel-wide GIF gives a 48-pixel-wide bitmap, as the test checks.
        return BitmapResource.obtain(gifDecoder.getNextFrame(), bitmapPool);
    }
}
