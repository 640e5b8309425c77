/*
 * Holds an image id, a text id, an optional confidence and a row id, and compares, hashes and
 * prints by all four. The mask constructor lets callers leave some fields at their defaults.
 */
package app.texts;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TextConfidenceRecord {
    private final long imageId;

    private final long textId;

    private final Float textConfidence;

    private long id;

    public TextConfidenceRecord(long imageId, long textId,
                                Float textConfidence, long id) {
        this.imageId = imageId;
        this.textId = textId;
        this.textConfidence = textConfidence;
        this.id = id;
    }

    // Bits set in mask replace textId (2), textConfidence (4) and id (8) with their defaults
    public TextConfidenceRecord(long imageId, long textId, Float textConfidence, long id,
                                int mask, DefaultConstructorMarker marker) {
        // Mask 6 keeps imageId and id but sets textId to -1 and textConfidence to null; mask 0
        // keeps every argument.
        this(imageId, (mask & 2) != 0 ? -1L : textId, (mask & 4) != 0 ? null : textConfidence,
                (mask & 8) != 0 ? 0L : id);
    }

    /**
     * Gets the confidence factor; null if not set
     */
    public Float getTextConfidence() {
        return textConfidence;
    }

    public long getId() {
        return id;
    }

    public long getImageId() {
        return imageId;
    }

    public long getTextId() {
        return textId;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextConfidenceRecord)) return false;

        TextConfidenceRecord imageText = (TextConfidenceRecord) o;

        if (imageId != imageText.imageId) return false;
        if (textId != imageText.textId) return false;
        // Objects.equals lets two null confidences match.
        if (!Objects.equals(textConfidence, imageText.textConfidence)) return false;
        if (id != imageText.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the four field hashes in declaration order, multiplying by 31 at each step and
        // hashing a null confidence as 0, so equal records hash the same.
        int result = Long.hashCode(imageId);
        result = 31 * result + Long.hashCode(textId);
        result = 31 * result + (textConfidence != null ? textConfidence.hashCode() : 0);
        result = 31 * result + Long.hashCode(id);
        return result;
    }

    @Override
    public String toString() {
        return "ImageText(" +
                "imageId=" + imageId +
                ", textId=" + textId +
                ", textConfidence=" + textConfidence +
                ", id=" + id +
                ")";
    }
}
