/*
 * Holds one row of the images table as a mutable value object. The DAO classes fill the id,
 * display name, data path and media id through the setters after building an instance with the
 * no-argument constructor. The three detection counters can be set only through the constructors,
 * and the DAO mapping loops leave them at zero. Equality, hashing and the string form all cover
 * all seven fields, so two instances are equal only if every field matches.
 */
package app.images.db;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Image {
    /**
     * Nullable so an image that has not been stored yet can carry no id; the insertion adapter
     * binds a null id as SQL NULL.
     */
    private Long id;
    private String name;
    private String uri;
    private long mediaId;
    private int textDetection;
    private int locationDetection;
    private int tagDetection;
    
    public Image(Long id, String name, String uri, long mediaId, int textDetection, int locationDetection,
            int tagDetection) {
        super();
        this.id = id;
        this.name = name;
        this.uri = uri;
        this.mediaId = mediaId;
        this.textDetection = textDetection;
        this.locationDetection = locationDetection;
        this.tagDetection = tagDetection;
    }

    // Default-arguments constructor: set bits of mask select the default value of the matching parameter.
    public Image(Long id, String name, String uri, long mediaId, int textDetection, int locationDetection,
            int tagDetection, int mask, DefaultConstructorMarker marker) {
        // Each mask bit maps to one parameter in order, from bit 1 for id up to bit 0x40 for
        // tagDetection. For example, mask 5 sets bits 1 and 4, so id and uri become null and the
        // other five arguments pass through unchanged.
        this((mask & 1) != 0 ? null : id, (mask & 2) != 0 ? null : name, (mask & 4) == 0 ? uri : null,
                (mask & 8) != 0 ? 0L : mediaId, (mask & 0x10) != 0 ? 0 : textDetection,
                (mask & 0x20) != 0 ? 0 : locationDetection, (mask & 0x40) == 0 ? tagDetection : 0);
    }

    public Image() {
        // Mask 127 sets all seven low bits, so every parameter takes its default: null id, name
        // and uri, and zero for the media id and the three detection values.
        this(null, null, null, 0L, 0, 0, 0, 127, null);
    }
    
    public final Long getId() {
        return id;
    }
    
    public final String getName() {
        return name;
    }
    
    public final String getUri() {
        return uri;
    }
    
    public final long getMediaId() {
        return mediaId;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setUri(String uri) {
        this.uri = uri;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Image)) {
            return false;
        }
        Image image = (Image) other;
        if (!Intrinsics.areEqual(id, image.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(name, image.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(uri, image.uri)) {
            return false;
        }
        if (mediaId != image.mediaId) {
            return false;
        }
        if (textDetection != image.textDetection) {
            return false;
        }
        if (locationDetection != image.locationDetection) {
            return false;
        }
        return tagDetection == image.tagDetection;
    }
    
    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 fold over the same fields that equals compares. A null
        // field adds 0, which keeps the hash consistent with the null-aware equality checks.
        int result = (id == null ? 0 : id.hashCode()) * 31;
        int result1 = (result + (name == null ? 0 : name.hashCode())) * 31;
        return ((((result1 + (uri != null ? uri.hashCode() : 0)) * 31 + Long.hashCode(mediaId)) * 31 + textDetection) * 31
                + locationDetection) * 31 + tagDetection;
    }
    
    @Override
    public String toString() {
        return "Images(id=" + id + ", name=" + name + ", uri=" + uri + ", mediaId=" + mediaId + ", textDetection="
                + textDetection + ", locationDetection=" + locationDetection + ", tagDetection=" + tagDetection + ")";
    }
}
