/*
 * Category with a title and a subtitle, parceled as those two strings, title first. The title is
 * also handed to the base class as its name, and getName returns the title field, so both give the
 * same value.
 */
package com.dorviren.musicophile.selbero.model;

public final class CategoryUIData extends com.dorviren.musicophile.selbero.model.BaseCategoryUIData {
    public static final android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.CategoryUIData> CREATOR = new com.dorviren.musicophile.selbero.model.CategoryUIData.CategoryUIDataCreator();
    private final java.lang.String subtitle;
    private final java.lang.String title;

    public static final class CategoryUIDataCreator implements android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.CategoryUIData> {
        @Override
        public final com.dorviren.musicophile.selbero.model.CategoryUIData createFromParcel(android.os.Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads title then subtitle, the order writeToParcel writes them. Swapping either side
            // would silently exchange the two strings.
            return new com.dorviren.musicophile.selbero.model.CategoryUIData(parcel.readString(), parcel.readString());
        }

        @Override
        public final com.dorviren.musicophile.selbero.model.CategoryUIData[] newArray(int size) {
            return new com.dorviren.musicophile.selbero.model.CategoryUIData[size];
        }
    }

    public CategoryUIData(java.lang.String title, java.lang.String subtitle) {
        super(title);
        this.title = title;
        this.subtitle = subtitle;
    }

    /**
     * Returns this class's own title field rather than the base name, which was set from the same
     * constructor argument.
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
