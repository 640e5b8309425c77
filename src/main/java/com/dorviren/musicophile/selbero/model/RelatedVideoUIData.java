package com.dorviren.musicophile.selbero.model;

/**
 * Related-video list entry. The view count is the only non-string field, so its position in the
 * parcel is fixed.
 */
public final class RelatedVideoUIData extends com.dorviren.musicophile.selbero.model.BaseListVideoUiData {
    public static final android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.RelatedVideoUIData> CREATOR = new com.dorviren.musicophile.selbero.model.RelatedVideoUIData.RelatedVideoUIDataCreator();
    private final java.lang.String description;
    private final java.lang.String displayDuration;
    private final java.lang.String insights;
    private final java.lang.String thumbnailUrl;
    private final java.lang.String title;
    private final java.lang.String url;
    private final java.lang.String userAvatar;
    private final int viewCount;

    public static final class RelatedVideoUIDataCreator implements android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.RelatedVideoUIData> {
        @Override
        public final com.dorviren.musicophile.selbero.model.RelatedVideoUIData createFromParcel(android.os.Parcel parcel) {
            runtime.KotlinIntrinsics.checkParameterNotNull(parcel, "parcel");
            // Argument order follows the constructor and must mirror writeToParcel: five strings,
            // the int view count, then two strings. Moving viewCount shifts every later read.
            return new com.dorviren.musicophile.selbero.model.RelatedVideoUIData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString());
        }

        @Override
        public final com.dorviren.musicophile.selbero.model.RelatedVideoUIData[] newArray(int size) {
            return new com.dorviren.musicophile.selbero.model.RelatedVideoUIData[size];
        }
    }

    public RelatedVideoUIData(java.lang.String title, java.lang.String displayDuration, java.lang.String description, java.lang.String insights, java.lang.String url, int viewCount, java.lang.String thumbnailUrl, java.lang.String userAvatar) {
        // The base receives the thumbnail URL in the slot that getVideoId returns here.
        super(title, thumbnailUrl);
        this.title = title;
        this.displayDuration = displayDuration;
        this.description = description;
        this.insights = insights;
        this.url = url;
        this.viewCount = viewCount;
        this.thumbnailUrl = thumbnailUrl;
        this.userAvatar = userAvatar;
    }

    @Override
    public java.lang.String getTitle() {
        return this.title;
    }

    @Override
    public java.lang.String getVideoId() {
        return this.thumbnailUrl;
    }

    public final java.lang.String getDisplayDuration() {
        return this.displayDuration;
    }

    public final java.lang.String getDescription() {
        return this.description;
    }

    public final java.lang.String getInsights() {
        return this.insights;
    }

    public final java.lang.String getUserAvatar() {
        return this.userAvatar;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        runtime.KotlinIntrinsics.checkParameterNotNull(parcel, "out");
        parcel.writeString(this.title);
        parcel.writeString(this.displayDuration);
        parcel.writeString(this.description);
        parcel.writeString(this.insights);
        parcel.writeString(this.url);
        parcel.writeInt(this.viewCount);
        parcel.writeString(this.thumbnailUrl);
        parcel.writeString(this.userAvatar);
    }
}
