package com.dorviren.musicophile.selbero.model;

/**
 * Online video list entry, built in the same constructor order as VideoUIDetail; equality is the
 * base's video id and title.
 */
public final class VideoListUIData extends com.dorviren.musicophile.selbero.model.BaseListVideoUiData {
    public static final android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.VideoListUIData> CREATOR = new com.dorviren.musicophile.selbero.model.VideoListUIData.VideoListUIDataCreator();
    private final java.lang.String title;
    private final java.lang.String displayDuration;
    private final java.lang.String description;
    private final java.lang.String insights;
    private final java.lang.String url;
    private final java.lang.String thumbnailUrl;
    private final java.lang.String videoId;
    private final java.lang.String userAvatar;

    public static final class VideoListUIDataCreator implements android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.VideoListUIData> {
        @Override
        public final com.dorviren.musicophile.selbero.model.VideoListUIData createFromParcel(android.os.Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new com.dorviren.musicophile.selbero.model.VideoListUIData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final com.dorviren.musicophile.selbero.model.VideoListUIData[] newArray(int size) {
            return new com.dorviren.musicophile.selbero.model.VideoListUIData[size];
        }
    }

    public VideoListUIData(java.lang.String title, java.lang.String displayDuration, java.lang.String description, java.lang.String insights, java.lang.String url, java.lang.String thumbnailUrl, java.lang.String videoId, java.lang.String userAvatar) {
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

    @Override
    public java.lang.String getTitle() {
        return this.title;
    }

    @Override
    public java.lang.String getVideoId() {
        return this.videoId;
    }

    public final java.lang.String getDuration() {
        return this.displayDuration;
    }

    public final java.lang.String getDescription() {
        return this.description;
    }

    public final java.lang.String getInsights() {
        return this.insights;
    }

    public final java.lang.String getUrl() {
        return this.url;
    }

    public final java.lang.String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final java.lang.String getAvatarUrl() {
        return this.userAvatar;
    }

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
