package selbero.ui;

/**
 * primary is set at construction; secondary stays null until setSecondary is called.
 */
public final class TextPair {
    private String secondary;
    private String primary;

    public TextPair(String primary) {
        this.primary = primary;
    }

    public final String getPrimary() {
        return primary;
    }

    public final String getSecondary() {
        return secondary;
    }

    public final void setPrimary(String primary) {
        this.primary = primary;
    }

    public final void setSecondary(String secondary) {
        this.secondary = secondary;
    }
}
