/*
 * Base of action results; its int type selects delete or rename handling.
 */
package app.ui.base;

abstract public class FileActionResult {

    private final int type;

    FileActionResult(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
