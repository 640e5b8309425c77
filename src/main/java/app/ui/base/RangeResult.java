/*
 * Progress update for a running action: the fragment uses from as the maximum and to as current
 * progress.
 */
package app.ui.base;

final public class RangeResult extends FileActionResult {

    private final int from;
    private final int to;

    public RangeResult(int from, int to, int type) {
        super(type);
        this.from = from;
        this.to = to;
    }

    public int getTo() {
        return to;
    }

    public int getFrom() {
        return from;
    }
}
