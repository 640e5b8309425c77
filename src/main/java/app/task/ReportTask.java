/*
 * Task whose result is its constructor params serialized to a JSON string; on completion the
 * string goes to each registered tracker whose id is among the task's tags, then to the task
 * listener.
 */
package app.task;

import java.util.HashSet;

import tracker.Tracker;

import registry.TrackerRegistry;

import org.json.JSONObject;

public class ReportTask extends ConfiguredTask {
    public ReportTask(TaskInput input, HashSet<String> tags, JSONObject params, long timeout) {
        super(input, tags, params, timeout);
    }

    private void reportToListeners(String output) {
        TrackerRegistry registry = TrackerRegistry.getInstance();
        if (registry != null) {
            for (Tracker tracker : registry.getTrackers()) {
                if (tags.contains(tracker.getId())) {
                    tracker.getReporter().report(output, timeout);
                }
            }
        }
    }

    @Override
    protected void notifyListener(String result) {
        // Trackers are reported to before super notifies the listener, so a TaskQueue starts its
        // next task only afterwards.
        reportToListeners(result);
        super.notifyListener(result);
    }

    protected String doWork(Object... params) {
        // this.params is the JSON field; the varargs parameter of the same name is ignored.
        return this.params.toString();
    }

    @Override
    protected Object doInBackground(Object... obj) {
        return doWork(obj);
    }

    @Override
    protected void onPostExecute(Object result) {
       notifyListener((String)result);
    }
}
