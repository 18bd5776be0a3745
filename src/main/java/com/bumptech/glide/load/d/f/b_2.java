package com.bumptech.glide.load.d.f;

import a.a.a.h.l;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.b.H;
import com.bumptech.glide.load.d.a.s;
import com.bumptech.glide.load.j;

public class b_2 implements e<Bitmap, BitmapDrawable> {
    private final Resources a_4;

    public b_2(@NonNull Resources resources) {
        l.a(resources);
        this.a_4 = (Resources) resources;
    }

    @Override
    @Nullable
    public H<BitmapDrawable> a(@NonNull H<Bitmap> resource, @NonNull j options) {
        return s.a(this.a_4, resource);
    }
}
