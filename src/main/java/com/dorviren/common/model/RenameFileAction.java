/*
 * Adds a new file name to FileForAction and parcels it with its own layout: the name first, then
 * the parent's id, Uri and selection flag. Because of the leading string, its parcels must be read
 * through its own CREATOR, which hides the parent's.
 */
package com.dorviren.common.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.MediaHelper;

import app.extensions.BooleanUtils;

public final class RenameFileAction extends FileForAction{
    private final String newName;

    public RenameFileAction(String newName, long fileId, Uri uri, boolean selected){
        super(fileId, uri, selected);
        this.newName = newName;
    }

    public final String getNewName() {
        return newName;
    }

    public static final CREATOR CREATOR = new CREATOR();

    public static final class CREATOR implements Parcelable.Creator<RenameFileAction> {
        @Override
        public RenameFileAction createFromParcel(Parcel parcel) {
            return new RenameFileAction(parcel);
        }

        @Override
        public RenameFileAction[] newArray(int i) {
            return new RenameFileAction[i];
        }
    }

    public RenameFileAction(Parcel parcel) {
        this(
                readNewName(parcel),
                parcel.readLong(),
                readUri(parcel),
                MediaHelper.isQOrLater() ?
                        parcel.readBoolean() : BooleanUtils.toBoolean(Integer.valueOf(parcel.readInt()))
        );

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order here must match the Parcel constructor; the parent's writeToParcel is not called,
        // so its layout is repeated.
        parcel.writeString(newName);
        parcel.writeLong(getFileId());
        parcel.writeParcelable(getUri(), i);
        if(MediaHelper.isQOrLater())
            parcel.writeBoolean(getSelected());
        else
            parcel.writeInt(BooleanUtils.toInt(getSelected()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static Uri readUri(Parcel parcel) {
        Uri uri =  parcel.readParcelable(Uri.class.getClassLoader());
        if (uri == null) throw new NullPointerException();
        return uri;
    }
    private static String readNewName(Parcel parcel){
        String newName = parcel.readString();
        // A null name, as for a null Uri, throws instead of producing an action without a name.
        if (newName == null) throw new NullPointerException();
        return newName;
    }
}
