package app.ui.base;

/**
 * Outcome of a batch file action: requested files, how many succeeded and how many failed.
 */
final public class CountResult extends FileActionResult {

    private final int failed;
    private final int requested;
    private final int done;

    public int getFailed() {
        return failed;
    }

    public int getRequested() {
        return requested;
    }

    public int getDone() {
        return done;
    }

    /**
     * The argument order differs from the getters: requested, done, failed, then type.
     */
    public CountResult(int requested, int done, int failed, int type) {
        super(type);
        this.requested = requested;
        this.done = done;
        this.failed = failed;
    }


}
