/*
 * Represents one link between an image and a tag, with an optional confidence and a row id of its
 * own. The search DAO binds it into the image_tag insert and delete statements. All four fields
 * are set only through the constructors, and equality and hashing cover all of them.
 */
package app.images.db;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImageTag {
    private final long imageId;
    private final long tagId;
    private final Float tagConfidence;
    /**
     * Defaults to 0. The insert statement turns 0 into NULL before writing it.
     */
    private long id;
    
    public ImageTag(long imageId, long tagId, Float tagConfidence, long id) {
        super();
        this.imageId = imageId;
        this.tagId = tagId;
        this.tagConfidence = tagConfidence;
        this.id = id;
    }

    // Default-arguments constructor: set bits of mask select the default value of the matching parameter.
    public ImageTag(long imageId, long tagId, Float tagConfidence, long id, int mask, DefaultConstructorMarker marker) {
        // imageId and tagId have no defaults, so bits 1 and 2 are ignored. For example, mask 12 (4
        // | 8) gives a null confidence and an id of 0.
        this(imageId, tagId, (mask & 4) != 0 ? null : tagConfidence, (mask & 8) != 0 ? 0L : id);
    }
    
    public final long getImageId() {
        return imageId;
    }
    
    public final long getTagId() {
        return tagId;
    }
    
    public final Float getTagConfidence() {
        return tagConfidence;
    }
    
    public final long getId() {
        return id;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImageTag)) {
            return false;
        }
        ImageTag imageTag = (ImageTag) other;
        if (imageId != imageTag.imageId) {
            return false;
        }
        if (tagId != imageTag.tagId) {
            return false;
        }
        // The boxed confidences are compared with null-aware equality, so two null confidences
        // count as equal.
        if (!Intrinsics.areEqual(tagConfidence, imageTag.tagConfidence)) {
            return false;
        }
        return id == imageTag.id;
    }
    
    @Override
    public int hashCode() {
        int result = (Long.hashCode(imageId) * 31 + Long.hashCode(tagId)) * 31;
        return (result + (tagConfidence == null ? 0 : tagConfidence.hashCode())) * 31 + Long.hashCode(id);
    }
    
    @Override
    public String toString() {
        return "ImageTag(imageId=" + imageId + ", tagId=" + tagId + ", tagConfidence=" + tagConfidence + ", id=" + id + ")";
    }
}
