/*
 * Holds two flags that Gson fills from JSON keys of the same names; @Keep stops shrinking from
 * renaming or removing the class.
 */
package com.dorviren.common.glide;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ThumbnailConfig {
    @SerializedName("useFfmpegForBitmap")
    public boolean useFfmpegForBitmap;

    @SerializedName("useFfmpegForImageView")
    public boolean useFfmpegForImageView;

    private final String THUMBNAIL_CONFIG_FFMPEG_FOR_IMAGEVIEW = "useFfmpegForImageView";
    private final String THUMBNAIL_CONFIG_FFMPEG_FOR_BITMAP = "useFfmpegForBitmap";
}
