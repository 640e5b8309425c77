/*
 * Carries the settings for one video list screen (id, titles, path, playlist and search flags)
 * across an Intent as a Parcelable. writeToParcel flattens the fields in a fixed order, and
 * ParcelCreator rebuilds an instance by reading them back in that same order.
 */
package com.dorviren.musicophile.videolist;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class VideoListData implements Parcelable {
    public static final Parcelable.Creator<VideoListData> CREATOR = new ParcelCreator();
    public final String id;
    public final boolean isPlaylist;
    public final boolean showSearch;
    public final String subtitle;
    public final String title;
    public final String path;

    public VideoListData(String id, String title, String subtitle, String path, boolean isPlaylist, boolean showSearch) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.path = path;
        this.isPlaylist = isPlaylist;
        this.showSearch = showSearch;
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Throws at once on a null parcel rather than failing partway through writing.
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.id);
        out.writeString(this.title);
        out.writeString(this.subtitle);
        out.writeString(this.path);
        // Booleans are stored as ints 1 or 0, and reading treats any nonzero value as true.
        out.writeInt(this.isPlaylist ? 1 : 0);
        out.writeInt(this.showSearch ? 1 : 0);
    }

    public static final class ParcelCreator implements Parcelable.Creator<VideoListData> {
        @Override
        public final VideoListData createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Arguments evaluate left to right, so the four strings and two ints are read in
            // exactly the order writeToParcel wrote them.
            return new VideoListData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() != 0, parcel.readInt() != 0);
        }

        @Override
        public final VideoListData[] newArray(int size) {
            return new VideoListData[size];
        }
    }
}
