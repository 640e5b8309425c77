/*
 * Holds an image id, a location id and an optional confidence as a value object whose equality and
 * hash cover all three fields, so equal instances collapse together in hash-based collections.
 */
package location;

import java.util.Objects;

public final class ImageLocation {
    private long imageId;
    private long locationId;
    /**
     * Boxed so it can be null; equals treats two nulls as equal, and hashCode counts null as 0.
     */
    private Float locationConfidence;

    public final long getImageId() {
        return this.imageId;
    }

    public final Float getLocationConfidence() {
        return this.locationConfidence;
    }

    public final long getLocationId() {
        return this.locationId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageLocation)) return false;
        ImageLocation other = (ImageLocation) o;
        if((this.imageId != other.imageId)) return false;
        if((this.locationId != other.locationId)) return false;
        if(!(Objects.equals(this.locationConfidence, other.locationConfidence))) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the three fields with multiplier 31 in declaration order; for example imageId 1,
        // locationId 2 and a null confidence give (31*1+2)*31+0 = 1023.
        int result = Long.hashCode(this.imageId);
        result = 31 * result + Long.hashCode(this.locationId);
        result = 31 * result + (this.locationConfidence == null ? 0 : this.locationConfidence.hashCode());

        return result;
    }

    @Override
    public String toString() {
        return "ImageLocation(" +
                "imageId=" + imageId + ", " +
                "locationId=" + locationId + ", " +
                "locationConfidence=" + locationConfidence +
                ")";
    }
}
