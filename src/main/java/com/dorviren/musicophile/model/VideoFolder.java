/*
 * Parcelable list item for one video folder, identified by name, path and parent path; setFolderId
 * keeps folderId and its text form in step.
 */
package com.dorviren.musicophile.model;

import android.os.Parcel;
import android.os.Parcelable;

import media.ListItem;

public class VideoFolder implements Parcelable, ListItem {
    public String name;

    public String thumbnail;

    public String thumbnailPath;

    public String path;

    public String parentPath;

    public String folderIdText;

    public int folderId;

    public boolean selected;

    public VideoFolder() {
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
        folderIdText = String.valueOf(folderId);
    }

    /**
     * Two folders match when any one of name, path or parentPath is equal ignoring case, e.g.
     * paths "/sdcard/DCIM" and "/SDCARD/dcim"; siblings with the same parentPath also match. Null
     * fields on the argument never match.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof VideoFolder) {
            VideoFolder folder = (VideoFolder) o;
            if ((folder.name != null && folder.name.equalsIgnoreCase(name))
                    || (folder.path != null && folder.path.equalsIgnoreCase(path))
                    || (folder.parentPath != null && folder.parentPath.equalsIgnoreCase(parentPath))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoFolder> CREATOR = new Creator<VideoFolder>() {
        @Override
        public VideoFolder createFromParcel(Parcel source) {
            return new VideoFolder(source);
        }

        @Override
        public VideoFolder[] newArray(int size) {
            return new VideoFolder[size];
        }
    };

    /**
     * Writes four strings, and the Parcel constructor must read them in this same order. folderId,
     * thumbnail, parentPath and selected are not written, so a read-back copy has folderId 0 while
     * folderIdText keeps the value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(folderIdText);
        dest.writeString(path);
        dest.writeString(thumbnailPath);
    }

    protected VideoFolder(Parcel in) {
        name = in.readString();
        folderIdText = in.readString();
        path = in.readString();
        thumbnailPath = in.readString();
    }
}
