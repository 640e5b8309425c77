/*
 * Video detail with title, formatted duration, description, insights, links, id and user avatar,
 * all strings, moved between components as a Parcelable. The constructor's parameter order is the
 * parcel layout for both writing and reading. toString names all eight fields, and equals and
 * hashCode are built over the same fields in the same order, so they stay consistent with each
 * other.
 */
package com.dorviren.musicophile.selbero.model;

/**
 * Video detail parceled as eight strings, also the online lists' video row. equals and hashCode
 * compare every field, so two details are equal only if all eight match, nulls included.
 */
public final class VideoUIDetail extends com.dorviren.musicophile.selbero.model.BaseListVideoUiData {
    public static final android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.VideoUIDetail> CREATOR = new com.dorviren.musicophile.selbero.model.VideoUIDetail.VideoUIDetailCreator();
    private final java.lang.String description;
    private final java.lang.String displayDuration;
    private final java.lang.String insights;
    private final java.lang.String thumbnailUrl;
    private final java.lang.String title;
    private final java.lang.String url;
    private final java.lang.String userAvatar;
    private final java.lang.String videoId;

    public static final class VideoUIDetailCreator implements android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.VideoUIDetail> {
        @Override
        public final com.dorviren.musicophile.selbero.model.VideoUIDetail createFromParcel(android.os.Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads the eight strings in constructor order, which is also the write order: title,
            // displayDuration, description, insights, url, thumbnailUrl, videoId, userAvatar.
            return new com.dorviren.musicophile.selbero.model.VideoUIDetail(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final com.dorviren.musicophile.selbero.model.VideoUIDetail[] newArray(int size) {
            return new com.dorviren.musicophile.selbero.model.VideoUIDetail[size];
        }
    }

    /**
     * Title and videoId go to the base class as well as being stored here; the getters below
     * return the fields of this class.
     */
    public VideoUIDetail(java.lang.String title, java.lang.String displayDuration, java.lang.String description, java.lang.String insights, java.lang.String url, java.lang.String thumbnailUrl, java.lang.String videoId, java.lang.String userAvatar) {
        super(title, videoId);
        this.title = title;
        this.displayDuration = displayDuration;
        this.description = description;
        this.insights = insights;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.videoId = videoId;
        this.userAvatar = userAvatar;
    }

    /**
     * 0 means the parcel contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The identity check comes first, then a type check that also rejects null. Fields are then
     * compared in declaration order with Intrinsics.areEqual, and the first mismatch returns
     * false.
     */
    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof com.dorviren.musicophile.selbero.model.VideoUIDetail)) {
            return false;
        }
        com.dorviren.musicophile.selbero.model.VideoUIDetail videoUIDetail = (com.dorviren.musicophile.selbero.model.VideoUIDetail) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.title, videoUIDetail.title)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.displayDuration, videoUIDetail.displayDuration)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.description, videoUIDetail.description)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.insights, videoUIDetail.insights)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, videoUIDetail.url)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.thumbnailUrl, videoUIDetail.thumbnailUrl)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.videoId, videoUIDetail.videoId)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.userAvatar, videoUIDetail.userAvatar)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the formatted display string, not a number; this class stores no numeric duration.
     */
    public final java.lang.String getDuration() {
        return this.displayDuration;
    }

    public final java.lang.String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final java.lang.String getAvatarUrl() {
        return this.userAvatar;
    }

    public final java.lang.String getDescription() {
        return this.description;
    }

    public final java.lang.String getInsights() {
        return this.insights;
    }

    public final java.lang.String getTitle() {
        return this.title;
    }

    public final java.lang.String getUrl() {
        return this.url;
    }

    public final java.lang.String getVideoId() {
        return this.videoId;
    }

    /**
     * Folds the eight fields in equals' order with the usual multiplier 31, counting a null field
     * as 0, so equal objects get equal hashes. Example: with title "a" (hash 97) and all else
     * null, titleHash is 97*31 = 3007. Each of the next six steps multiplies by 31 again, giving
     * 97·31^7, which wraps in int arithmetic.
     */
    @Override
    public int hashCode() {
        java.lang.String title = this.title;
        // avatarHash stays 0 when userAvatar is null. The last field is added without a further
        // multiply by 31.
        int avatarHash = 0;
        int titleHash = (title == null ? 0 : title.hashCode()) * 31;
        java.lang.String displayDuration = this.displayDuration;
        int durationHash = (titleHash + (displayDuration == null ? 0 : displayDuration.hashCode())) * 31;
        java.lang.String description = this.description;
        int descriptionHash = (durationHash + (description == null ? 0 : description.hashCode())) * 31;
        java.lang.String insights = this.insights;
        int insightsHash = (descriptionHash + (insights == null ? 0 : insights.hashCode())) * 31;
        java.lang.String url = this.url;
        int urlHash = (insightsHash + (url == null ? 0 : url.hashCode())) * 31;
        java.lang.String thumbnailUrl = this.thumbnailUrl;
        int thumbnailHash = (urlHash + (thumbnailUrl == null ? 0 : thumbnailUrl.hashCode())) * 31;
        java.lang.String videoId = this.videoId;
        int videoIdHash = (thumbnailHash + (videoId == null ? 0 : videoId.hashCode())) * 31;
        java.lang.String userAvatar = this.userAvatar;
        if (userAvatar != null) {
            avatarHash = userAvatar.hashCode();
        }
        return videoIdHash + avatarHash;
    }

    @Override
    public java.lang.String toString() {
        // String concatenation prints any null field as null.
        return "VideoUIDetail(title=" + this.title + ", displayDuration=" + this.displayDuration + ", description=" + this.description + ", insights=" + this.insights + ", url=" + this.url + ", thumbnailUrl=" + this.thumbnailUrl + ", videoId=" + this.videoId + ", userAvatar=" + this.userAvatar + ")";
    }

    /**
     * Writes must match createFromParcel slot for slot. Because every value is a string, a swapped
     * pair would not fail but would quietly put one field's value into another.
     */
    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.title);
        parcel.writeString(this.displayDuration);
        parcel.writeString(this.description);
        parcel.writeString(this.insights);
        parcel.writeString(this.url);
        parcel.writeString(this.thumbnailUrl);
        parcel.writeString(this.videoId);
        parcel.writeString(this.userAvatar);
    }
}
