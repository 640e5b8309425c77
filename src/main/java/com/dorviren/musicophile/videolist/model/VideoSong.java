/*
 * Carries one video's fields between Android components as a Parcel. A builder fills the public
 * fields through the no-arg constructor. writeToParcel flattens them, and CREATOR rebuilds an
 * instance through the protected Parcel constructor. That constructor must read the same types in
 * the same order, or every later field shifts and is misread.
 */
package com.dorviren.musicophile.videolist.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import media.ListItem;

/**
 * One video of the media store, as VideoListRepo builds it: raw values for sorting and their texts
 * for display.
 */
public class VideoSong implements Parcelable, ListItem {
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

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcel unmarshalling looks up this public static field, so without it an Intent or Bundle
     * carrying a VideoSong cannot be read back.
     */
    public static final Creator<VideoSong> CREATOR = new Creator<VideoSong>() {
        @Override
        public VideoSong createFromParcel(Parcel source) {
            return new VideoSong(source);
        }

        @Override
        public VideoSong[] newArray(int size) {
            return new VideoSong[size];
        }
    };

    /** Field order must match the Parcel constructor. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null id survives the round trip and
        // readValue in the constructor returns null again.
        dest.writeValue(id);
        dest.writeString(videoName);
        dest.writeString(extension);
        dest.writeLong(duration);
        dest.writeString(durationText);
        dest.writeLong(size);
        dest.writeString(sizeText);
        dest.writeString(resolution);
        dest.writeLong(dateAdded);
        dest.writeString(dateText);
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        // The boolean goes out as 1 or 0, and any nonzero int reads back as true.
        dest.writeInt(showDownload ? 1 : 0);
    }

    protected VideoSong(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        videoName = in.readString();
        extension = in.readString();
        duration = in.readLong();
        durationText = in.readString();
        size = in.readLong();
        sizeText = in.readString();
        resolution = in.readString();
        dateAdded = in.readLong();
        dateText = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        showDownload = in.readInt() != 0;
    }
}
