/*
 * Parcelable category that carries only a name, which is the single string writeToParcel writes
 * and the CREATOR reads back into a new instance. Subclasses pass their own title up as this name
 * and override both getName and writeToParcel.
 */
package com.dorviren.musicophile.selbero.model;

public class BaseCategoryUIData implements android.os.Parcelable {
    /**
     * This creator reads one string and builds a plain BaseCategoryUIData, never a subclass. A
     * subclass written to a parcel must therefore be read with its own CREATOR, or its extra
     * strings are left unread.
     */
    public static final android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.BaseCategoryUIData> CREATOR = new com.dorviren.musicophile.selbero.model.BaseCategoryUIData.BaseCategoryUIDataCreator();
    private final java.lang.String name;

    public static final class BaseCategoryUIDataCreator implements android.os.Parcelable.Creator<com.dorviren.musicophile.selbero.model.BaseCategoryUIData> {
        @Override
        public final com.dorviren.musicophile.selbero.model.BaseCategoryUIData createFromParcel(android.os.Parcel parcel) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new com.dorviren.musicophile.selbero.model.BaseCategoryUIData(parcel.readString());
        }

        @Override
        public final com.dorviren.musicophile.selbero.model.BaseCategoryUIData[] newArray(int size) {
            return new com.dorviren.musicophile.selbero.model.BaseCategoryUIData[size];
        }
    }

    public BaseCategoryUIData(java.lang.String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public java.lang.String getName() {
        return this.name;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.name);
    }
}
