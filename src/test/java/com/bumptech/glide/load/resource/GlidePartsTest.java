/*
 * Chains the four Glide pieces on one GIF file read from disk: a StandardGifDecoder is loaded and
 * advanced, its frame comes out of the frame decoder, and that bitmap feeds the drawable
 * transcoder, a GifDrawable and both byte transcoders, so each step's output is the next one's
 * input. Every step shares one BitmapPoolAdapter and one empty Options object.
 */
package com.bumptech.glide.load.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifFrameResourceDecoder;
import com.bumptech.glide.load.resource.transcode.BitmapBytesTranscoder;
import com.bumptech.glide.load.resource.transcode.BitmapDrawableTranscoder;
import com.bumptech.glide.load.resource.transcode.DrawableBytesTranscoder;
import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class GlidePartsTest {

    @Test
    public void gifFrameDecoderAndTranscodersUseGlidesTypes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Options options = new Options();
        BitmapPool pool = new BitmapPoolAdapter();
        // The path is relative to the working directory, so the test needs to run from the project
        // root.
        byte[] gif = Files.readAllBytes(Paths.get("stubs/cdn/images/icon/loading-flow.gif"));
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(pool));
        decoder.read(gif);
        // read parses the file and advance moves to the first frame; without advance the frame
        // decoder would have no current frame to render.
        decoder.advance();

        GifFrameResourceDecoder frameDecoder = new GifFrameResourceDecoder(pool);
        assertTrue(frameDecoder.handles(decoder, options));
        Bitmap frame = frameDecoder.decode(decoder, 48, 48, options).get();
        assertEquals(48, frame.getWidth());
        // Pixel 24, 24 is the centre of the 48 by 48 frame; this colour is checked again after the
        // PNG round trip.
        assertEquals(Color.rgb(0x2E, 0x7D, 0x32), frame.getPixel(24, 24));

        Resource<BitmapDrawable> drawable = new BitmapDrawableTranscoder(app.getResources())
                .transcode(BitmapResource.obtain(frame, pool), options);
        assertSame(frame, drawable.get().getBitmap());

        // Built on the same decoder, so its buffer holds the file's bytes, which the next
        // assertion relies on.
        GifDrawable gifDrawable = new GifDrawable(app, decoder, UnitTransformation.get(), 48, 48, frame);
        GifDrawableBytesTranscoder gifBytes = new GifDrawableBytesTranscoder();
        // The GIF bytes come back unchanged, byte for byte equal to the file.
        assertArrayEquals(gif, gifBytes.transcode(new SimpleResource<>(gifDrawable), options).get());

        DrawableBytesTranscoder drawableBytes = new DrawableBytesTranscoder(pool,
                new BitmapBytesTranscoder(Bitmap.CompressFormat.PNG, 100), gifBytes);
        // Through the type dispatch a GifDrawable reaches the GIF transcoder and yields the same
        // file bytes.
        assertArrayEquals(gif, drawableBytes.transcode(new SimpleResource<Drawable>(gifDrawable), options).get());
        // The BitmapDrawable path re-encodes as PNG, so its bytes can't equal the GIF; instead
        // they are decoded and the centre pixel is compared with the frame's colour.
        byte[] png = drawableBytes.transcode(new SimpleResource<Drawable>(drawable.get()), options).get();
        assertEquals(Color.rgb(0x2E, 0x7D, 0x32), BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(24, 24));
        // A ColorDrawable matches neither branch, so the transcoder returns null instead of a
        // resource.
        assertNull(drawableBytes.transcode(new SimpleResource<Drawable>(new ColorDrawable(Color.RED)), options));
    }
}
