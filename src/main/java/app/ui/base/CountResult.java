package app.ui.base;

/**
 * Outcome of a batch file action: requested files, how many succeeded and the total.
 */
final public class CountResult extends FileActionResult {

    private final int total;
    private final int requested;
    private final int done;

    public int getTotal() {
        return total;
    }

    public int getRequested() {
        return requested;
    }

    public int getDone() {
        return done;
    }

    /**
     * The argument order differs from the getters: requested, done, total, then type.
     */
    public CountResult(int requested, int done, int total, int type) {
        super(type);
        this.requested = requested;
        this.done = done;
        this.total = total;
    }


}
