/*
 * Related video held for a list and moved between components as a Parcelable: display strings,
 * links, an id and an integer duration. The title and video id are also given to the base class,
 * and the overriding getTitle and getVideoId return this class's own copies.
 */
package com.dorviren.musicophile.selbero.model;

/**
 * Related-video list entry. The duration is the only non-string field, so its position in the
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
    private final java.lang.String videoId;
    private final int duration;

    public static final class RelatedVideoUIDataCreator implements android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.RelatedVideoUIData> {
        @Override
        public final com.dorviren.musicophile.selbero.model.RelatedVideoUIData createFromParcel(android.os.Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Argument order follows the constructor and must mirror writeToParcel: five strings,
            // the int duration, then two strings. Moving duration shifts every later read.
            return new com.dorviren.musicophile.selbero.model.RelatedVideoUIData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString());
        }

        @Override
        public final com.dorviren.musicophile.selbero.model.RelatedVideoUIData[] newArray(int size) {
            return new com.dorviren.musicophile.selbero.model.RelatedVideoUIData[size];
        }
    }

    /**
     * The parcel layout follows this parameter order, not the field order: title, displayDuration,
     * insights, thumbnailUrl, url, duration, videoId, description. It differs from VideoUIDetail,
     * where description comes third and url precedes thumbnailUrl, so the two layouts are not
     * interchangeable.
     */
    public RelatedVideoUIData(java.lang.String title, java.lang.String displayDuration, java.lang.String insights, java.lang.String thumbnailUrl, java.lang.String url, int duration, java.lang.String videoId, java.lang.String description) {
        super(title, videoId);
        this.title = title;
        this.displayDuration = displayDuration;
        this.description = description;
        this.insights = insights;
        this.url = url;
        this.duration = duration;
        this.thumbnailUrl = thumbnailUrl;
        this.videoId = videoId;
    }

    @Override
    public java.lang.String getTitle() {
        return this.title;
    }

    @Override
    public java.lang.String getVideoId() {
        return this.videoId;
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

    public final java.lang.String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    /**
     * Any field added here must be read at the same position in createFromParcel, or each
     * following value lands in the wrong slot. For example, writing duration before url would make
     * the creator read an int slot where it expects a string.
     */
    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.title);
        parcel.writeString(this.displayDuration);
        parcel.writeString(this.insights);
        parcel.writeString(this.thumbnailUrl);
        parcel.writeString(this.url);
        parcel.writeInt(this.duration);
        parcel.writeString(this.videoId);
        parcel.writeString(this.description);
    }
}
