/*
 * Holds a paint color and stroke width as a value with field-based equality, hashing and text
 * form, and has no setters; the no-argument constructor gives color -16777216 and width 5.0F.
 */
package graphics.paint;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PaintOptions {
    private int color;
    private float strokeWidth;

    public PaintOptions(int color, float strokeWidth) {
        this.color = color;
        this.strokeWidth = strokeWidth;
    }

    /**
     * Bit 1 of defaultsMask replaces color and bit 2 replaces strokeWidth; for example mask 2 with
     * color 7 and width 0 gives color 7, width 5.0F.
     */
    public PaintOptions(int color, float strokeWidth, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? -16777216 : color, (defaultsMask & 2) != 0 ? 5.0F : strokeWidth);
    }

    public PaintOptions() {
        this(0, 0.0F, 3, null);
    }

    public final int getColor() {
        return color;
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PaintOptions)) {
            return false;
        }
        PaintOptions options = (PaintOptions) other;
        if (color != options.color) {
            return false;
        }
        // Float.compare, like floatToIntBits in hashCode, treats NaN as equal to itself and 0.0F
        // as different from -0.0F, keeping equals and hashCode consistent.
        if (Float.compare(strokeWidth, options.strokeWidth) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return color * 31 + Float.floatToIntBits(strokeWidth);
    }

    @Override
    public String toString() {
        return "PaintOptions(color=" + color + ", strokeWidth=" + strokeWidth + ")";
    }
}
