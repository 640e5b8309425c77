/*
 * Holds one text element and its row id; the id stays 0 until set, as getTexts does after reading
 * a row.
 */
package app.texts;

public final class TextEntity {

    private final String element;

    private long id;

    public TextEntity(String element) {
        this.element = element;
    }

    /**
     * The element content.
     */
    public String getElement() {
        return element;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
