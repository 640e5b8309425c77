/*
 * Holds one image's id, name, date strings, resolution and content Uri for a gallery list entry,
 * all set once in the constructor and read back through getters. equals and hashCode both cover
 * all six fields, so two instances are equal only when every field matches, and equal instances
 * hash alike.
 */
package app.gallery.model;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import media.ListItem;

public final class ImageModel implements ListItem {
    private long imageId;
    private String imageName;
    private String dateAdded;
    private String dateModified;
    private String resolution;
    private Uri uri;

    public ImageModel(long id, String name, String dateAdded, String dateModified, String resolution, Uri uri) {
        this.imageId = id;
        this.imageName = name;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.resolution = resolution;
        this.uri = uri;
    }

    public final String getDateAdded() {
        return this.dateAdded;
    }

    public final String getDateModified() {
        return this.dateModified;
    }

    public final long getImageId() {
        return this.imageId;
    }

    public final String getImageName() {
        return this.imageName;
    }

    public final String getResolution() {
        return this.resolution;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImageModel)) {
            return false;
        }
        ImageModel imageItem = (ImageModel) other;
        // The id is compared first as a plain long; the nullable fields follow through
        // Intrinsics.areEqual, which treats two nulls as equal and otherwise uses equals.
        if (this.imageId != imageItem.imageId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.imageName, imageItem.imageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dateAdded, imageItem.dateAdded)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.dateModified, imageItem.dateModified)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.resolution, imageItem.resolution)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.uri, imageItem.uri)) {
            return false;
        }
        return true;
    }

    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running total by 31 and then adds the next field's hash, with a
        // null string adding 0. For id 1 with every string null: 1*31 = 31, then 961, 29791,
        // 923521, then 28629151, plus the uri's hash.
        int idHash = Long.hashCode(this.imageId) * 31;
        String name = this.imageName;
        int resolutionHash = 0;
        int nameHash = (idHash + (name == null ? 0 : name.hashCode())) * 31;
        String added = this.dateAdded;
        int addedHash = (nameHash + (added == null ? 0 : added.hashCode())) * 31;
        String modified = this.dateModified;
        int modifiedHash = (addedHash + (modified == null ? 0 : modified.hashCode())) * 31;
        String imageResolution = this.resolution;
        if (imageResolution != null) {
            resolutionHash = imageResolution.hashCode();
        }
        return ((modifiedHash + resolutionHash) * 31) + this.uri.hashCode();
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, the same format a Kotlin data class prints.
        return "ImageModel(id=" + this.imageId + ", name=" + this.imageName + ", dateAdded=" + this.dateAdded + ", dateModified=" + this.dateModified + ", resolution=" + this.resolution + ", uri=" + this.uri + ')';
    }
}
