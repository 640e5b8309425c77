/*
 * Task that does no work: in the background it hands the source a null result, then completes
 * normally.
 */
package app.jobs;

public class EmptyTask extends JsonTask {
    public EmptyTask(JsonSource source) {
        super(source);
    }

    @Override
    protected String doInBackground(Object... params) {
        return buildResult(params);
    }

    protected String buildResult(Object... params) {
        source.onResult(null);
        return null;
    }
}
