/*
 * Holds one folder's display preference: a folder name, a bucket id and whether the folder is
 * shown in the gallery. Only the gallery flag can change after construction, and equality, hashing
 * and the text form all use the three fields together.
 */
package app.folder;

import java.util.Objects;

public final class FolderPreference {
    private String bucketId;
    private String folderName;
    private boolean isShowInGallery;

    public final String getBucketId() {
        return this.bucketId;
    }

    public final String getFolderName() {
        return this.folderName;
    }

    public final boolean isShowInGallery() {
        return this.isShowInGallery;
    }

    public final void setShowInGallery(boolean z) {
        this.isShowInGallery = z;
    }

    /**
     * The arguments come as folder name first, then bucket id, which is the reverse of the field
     * order above.
     */
    public FolderPreference(String folderName, String bucketId, boolean isShowInGalary) {
        this.folderName = folderName;
        this.bucketId = bucketId;
        this.isShowInGallery = isShowInGalary;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FolderPreference)) {
            return false;
        }
        FolderPreference folderPreference = (FolderPreference) other;
        // Name and bucket id are compared null-safely through Objects.equals, and the gallery flag
        // is compared last.
        return !Objects.equals(this.folderName, folderPreference.folderName) ? false : !Objects.equals(this.bucketId, folderPreference.bucketId) ? false : this.isShowInGallery == folderPreference.isShowInGallery;
    }

    public int hashCode() {
        // Both folderName and bucketId must be non-null here because each is dereferenced. The
        // result is (name hash * 31 + id hash) * 31, plus 1 when the flag is true and 0 when it is
        // false.
        int result = ((this.folderName.hashCode() * 31) + this.bucketId.hashCode()) * 31;
        boolean z = this.isShowInGallery;
        if (z) {
            z = true;
        }
        return result + (z ? 1 : 0);
    }

    public String toString() {
        return "FolderPreference(folderName=" + this.folderName + ", bucketId=" + this.bucketId + ", isShowInGalary=" + this.isShowInGallery + ')';
    }
}
