package com.dorviren.common.glide;

import androidx.annotation.Keep;

import mc.c_2;

@Keep
public class ThumbnailConfig {
    /**
     * The annotation value must match the config key exactly, or the field keeps its default
     * false.
     */
    @c_2("useFfmpegForBitmap")
    public boolean useFfmpegForBitmap;

    @c_2("useFfmpegForImageView")
    public boolean useFfmpegForImageView;

    private final String THUMBNAIL_CONFIG_FFMPEG_FOR_IMAGEVIEW = "useFfmpegForImageView";
    private final String THUMBNAIL_CONFIG_FFMPEG_FOR_BITMAP = "useFfmpegForBitmap";
}
