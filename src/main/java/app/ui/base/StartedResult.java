/*
 * Marks that an action has begun; it carries only its type.
 */
package app.ui.base;

final public class StartedResult extends FileActionResult {
    public StartedResult(int type) {
        super(type);
    }
}
