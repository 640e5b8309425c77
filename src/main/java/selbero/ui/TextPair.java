/*
 * Mutable pair of texts: the primary one set at construction and read or replaced through getFirst
 * and setFirst, the secondary one null until setSecond.
 */
package selbero.ui;

public final class TextPair {
    private String secondary;
    private String primary;

    public TextPair(String primary) {
        this.primary = primary;
    }

    public final String getFirst() {
        return primary;
    }

    public final String getSecondary() {
        return secondary;
    }

    public final void setFirst(String primary) {
        this.primary = primary;
    }

    public final void setSecond(String secondary) {
        this.secondary = secondary;
    }
}
