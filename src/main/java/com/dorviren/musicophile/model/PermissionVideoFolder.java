/*
 * VideoFolder variant that also holds a folder Uri, with the same parcel format and matching rules
 * as its parent.
 */
package com.dorviren.musicophile.model;

import android.net.Uri;
import android.os.Parcel;

public class PermissionVideoFolder extends VideoFolder {
    public Uri folderUri;

    public PermissionVideoFolder() {
    }

    @Override
    public boolean equals(Object o) {
        // Only another PermissionVideoFolder can match, and then by the same rule: any one of
        // name, path or parentPath is equal, ignoring case.
        if (o instanceof PermissionVideoFolder) {
            PermissionVideoFolder folder = (PermissionVideoFolder) o;
            if ((folder.name != null && folder.name.equalsIgnoreCase(name))
                    || (folder.path != null && folder.path.equalsIgnoreCase(path))
                    || (folder.parentPath != null && folder.parentPath.equalsIgnoreCase(parentPath))) {
                return true;
            }
        }
        return false;
    }

    public static final Creator<PermissionVideoFolder> CREATOR = new Creator<PermissionVideoFolder>() {
        @Override
        public PermissionVideoFolder createFromParcel(Parcel source) {
            return new PermissionVideoFolder(source);
        }

        @Override
        public PermissionVideoFolder[] newArray(int size) {
            return new PermissionVideoFolder[size];
        }
    };

    private PermissionVideoFolder(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    /**
     * folderUri is not written, so a copy read back from a parcel has it null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
