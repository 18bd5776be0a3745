/*
 * Encodes any Drawable to bytes by dispatching on its runtime type: a BitmapDrawable's bitmap is
 * wrapped anew in a pooled resource and passed to the bitmap transcoder, a GifDrawable's resource
 * is recast and passed to the GIF transcoder, and any other drawable gives null. The two delegates
 * are injected, so the output format is theirs; the test passes a PNG encoder at quality 100.
 */
package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    private final BitmapPool bitmapPool;
    /**
     * Receives only bitmaps pulled out of BitmapDrawables, each in a fresh resource built from
     * bitmapPool.
     */
    private final ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder;
    /**
     * Receives the caller's own resource, recast, whenever the drawable is a GifDrawable.
     */
    private final ResourceTranscoder<GifDrawable, byte[]> gifBytesTranscoder;

    public DrawableBytesTranscoder(@NonNull BitmapPool bitmapPool, @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder,
            @NonNull ResourceTranscoder<GifDrawable, byte[]> gifBytesTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapBytesTranscoder = bitmapBytesTranscoder;
        this.gifBytesTranscoder = gifBytesTranscoder;
    }

    @Override
    @Nullable
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> resource, @NonNull Options options) {
        Drawable drawable = resource.get();
        if (drawable instanceof BitmapDrawable) {
            // The delegate takes a Resource<Bitmap>, so the bitmap is taken out of the drawable
            // and given a new resource from the pool before encoding.
            return bitmapBytesTranscoder.transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        }
        if (drawable instanceof GifDrawable) {
            return gifBytesTranscoder.transcode(toGifDrawableResource(resource), options);
        }
        // Reached for every other Drawable type; a ColorDrawable, for example, gives null, as the
        // test asserts.
        return null;
    }

    @NonNull
    private static Resource<GifDrawable> toGifDrawableResource(@NonNull Resource<Drawable> resource) {
        // The double cast is unchecked and holds only because transcode calls this after its
        // instanceof GifDrawable check; the same resource object is passed on, not a copy.
        return (Resource<GifDrawable>) (Resource) resource;
    }
}
