/*
 * Returns a GifDrawable's bytes by copying its ByteBuffer into a new BytesResource; the test shows
 * these equal the GIF file's bytes.
 */
package com.bumptech.glide.load.resource.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
    @Override
    @Nullable
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> resource, @NonNull Options options) {
        ByteBuffer buffer = resource.get().getBuffer();
        // ByteBufferUtil.toBytes gives the array the resource will hold, and no other work on the
        // data is done.
        return new BytesResource(ByteBufferUtil.toBytes(buffer));
    }
}
