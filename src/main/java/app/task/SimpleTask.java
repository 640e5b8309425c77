/*
 * Minimal task whose background work clears the input's result by setting it to null and hands
 * null to the listener.
 */
package app.task;

public class SimpleTask extends BaseTask {
    public SimpleTask(TaskInput input) {
        super(input);
    }

    protected String doWork(Object... params) {
        input.setResult(null);
        return null;
    }

    @Override
    protected Object doInBackground(Object... obj) {
        return doWork(obj);
    }
}
