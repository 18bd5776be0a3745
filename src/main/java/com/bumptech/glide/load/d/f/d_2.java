package com.bumptech.glide.load.d.f;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.b.H;
import com.bumptech.glide.load.j;

import java.nio.ByteBuffer;

public class d_2 implements e<com.bumptech.glide.load.d.e.c_2, byte[]> {
    @Override
    @Nullable
    public H<byte[]> a(@NonNull H<com.bumptech.glide.load.d.e.c_2> resource, @NonNull j options) {
        ByteBuffer buffer = resource.get().b();
        return new com.bumptech.glide.load.d.b.b_2(a.a.a.h.a_2.a(buffer));
    }
}
