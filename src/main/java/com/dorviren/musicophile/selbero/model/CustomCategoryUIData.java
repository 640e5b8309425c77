/*
 * Custom category holding a title and a subtitle and moved between components as a Parcelable. It
 * keeps the same layout as CategoryUIData but is a distinct type, so each is rebuilt only through
 * its own CREATOR. The title also becomes the base name.
 */
package com.dorviren.musicophile.selbero.model;

public final class CustomCategoryUIData extends com.dorviren.musicophile.selbero.model.BaseCategoryUIData {
    public static final android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.CustomCategoryUIData> CREATOR = new com.dorviren.musicophile.selbero.model.CustomCategoryUIData.CustomCategoryUIDataCreator();
    private final java.lang.String subtitle;
    private final java.lang.String title;

    public static final class CustomCategoryUIDataCreator implements android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.CustomCategoryUIData> {
        @Override
        public final com.dorviren.musicophile.selbero.model.CustomCategoryUIData createFromParcel(android.os.Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads two strings, title then subtitle, matching writeToParcel. A parcel written by
            // CategoryUIData has the same layout but still needs that class's own CREATOR to get
            // that type back.
            return new com.dorviren.musicophile.selbero.model.CustomCategoryUIData(parcel.readString(), parcel.readString());
        }

        @Override
        public final com.dorviren.musicophile.selbero.model.CustomCategoryUIData[] newArray(int size) {
            return new com.dorviren.musicophile.selbero.model.CustomCategoryUIData[size];
        }
    }

    public CustomCategoryUIData(java.lang.String title, java.lang.String subtitle) {
        super(title);
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * getName yields the stored title, identical to the name given to the base class.
     */
    @Override
    public java.lang.String getName() {
        return this.title;
    }

    public final java.lang.String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.title);
        parcel.writeString(this.subtitle);
    }
}
