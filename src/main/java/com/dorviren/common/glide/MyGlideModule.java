/*
 * Plugs a Uri-to-Bitmap decoder into Glide and sets the default options every request starts from,
 * including values read by that decoder.
 */
package com.dorviren.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import thumbnail.UriBitmapDecoder;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Appended decoders come after those already registered for Uri to Bitmap in this bucket,
        // so earlier ones are tried first.
        registry.append(
                "Bitmap", Uri.class, Bitmap.class,
                new UriBitmapDecoder(glide.getBitmapPool()));
        super.registerComponents(context, glide, registry);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // frame takes microseconds, so 6000000L picks the video frame at six seconds.
        RequestOptions options = new RequestOptions()
                .frame(6000000L);

        options.set(UriBitmapDecoder.Companion.getScaleOption(), 0.25f);
        options.set(UriBitmapDecoder.Companion.getTimeOption(), 1000000L);

        builder.setDefaultRequestOptions(options);
        super.applyOptions(context, builder);
    }
}
