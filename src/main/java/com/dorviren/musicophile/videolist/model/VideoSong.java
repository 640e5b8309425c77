package com.dorviren.musicophile.videolist.model;

import android.net.Uri;

import media.ListItem;

/**
 * One video of the media store, as VideoListRepo builds it: raw values for sorting and their texts
 * for display.
 */
public class VideoSong implements ListItem {
    public Long id;
    public String videoName;
    public String extension;
    public long duration;
    public String durationText;
    public long size;
    public String sizeText;
    public String resolution;
    public long dateAdded;
    public String dateText;
    public Uri uri;
    public String path;
    /** Shows the save button (a WhatsApp status video). */
    public boolean showDownload;

    public VideoSong() {
    }

    public String getExtension() {
        return extension;
    }
}
