/*
 * Carries a file's id, its Uri and a mutable selection flag, and can be passed through a Parcel.
 * writeToParcel and the Parcel constructor must keep the same order: id, Uri, then the flag,
 * written as a boolean or an int depending on MediaHelper.isQOrLater().
 */
package com.dorviren.common.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.MediaHelper;

import app.extensions.BooleanUtils;

public class FileForAction implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();

    private final long fileId;
    private final Uri uri;
    private boolean selected;

    public FileForAction(long fileId, Uri uri, boolean selected) {
        this.fileId = fileId;
        this.uri = uri;
        this.selected = selected;
    }

    public FileForAction(long fileId, Uri uri) {
        this(fileId, uri, false);
    }

    public FileForAction(Parcel parcel) {
        this(
                parcel.readLong(),
                readUri(parcel),
                MediaHelper.isQOrLater() ?
                        parcel.readBoolean() : BooleanUtils.toBoolean(Integer.valueOf(parcel.readInt()))
        );
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(fileId);
        parcel.writeParcelable(uri, flags);
        if (MediaHelper.isQOrLater())
            parcel.writeBoolean(selected);
        else
            parcel.writeInt(BooleanUtils.toInt(selected));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final long getFileId() {
        return fileId;
    }

    public final Uri getUri() {
        return uri;
    }

    public final boolean getSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    private static Uri readUri(Parcel parcel) {
        Uri uri = parcel.readParcelable(Uri.class.getClassLoader());
        // A missing Uri fails the read at once rather than building an object with a null Uri.
        if (uri == null) throw new NullPointerException();
        return uri;
    }

    /**
     * Android finds this through the public static CREATOR field; newArray returns an array of
     * nulls of the given size.
     */
    public static final class CREATOR implements Parcelable.Creator<FileForAction> {
        @Override
        public FileForAction createFromParcel(Parcel parcel) {
            return new FileForAction(parcel);
        }

        @Override
        public FileForAction[] newArray(int size) {
            return new FileForAction[size];
        }
    }
}
