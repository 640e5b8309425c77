/*
 * Task that stores its params into the input only when they differ from the input's current
 * params, then reports the JSON string through reportValidated to trackers whose ids are in its
 * tags. A duplicate yields a null result, which skips tracker reporting but still notifies the
 * listener so a TaskQueue moves on.
 */
package app.task;

import android.text.TextUtils;

import java.util.HashSet;

import tracker.Tracker;

import registry.TrackerRegistry;

import org.json.JSONObject;

import comparison.DuplicateChecker;

public class ValidatingReportTask extends ConfiguredTask {
    public ValidatingReportTask(BaseTask.TaskInput input, HashSet<String> tags, JSONObject params, long timeout) {
        super(input, tags, params, timeout);
    }

    private void reportToListeners(String output) {
        TrackerRegistry registry = TrackerRegistry.getInstance();
        if (registry != null) {
            for (Tracker tracker : registry.getTrackers()) {
                if (tags.contains(tracker.getId())) {
                    tracker.getReporter().reportValidated(output, timeout);
                }
            }
        }
    }

    @Override
    protected void notifyListener(String result) {
        if (!TextUtils.isEmpty(result)) {
            reportToListeners(result);
        }
        super.notifyListener(result);
    }

    protected String doWork(Object... params) {
        // Nothing to store when the params match the current ones
        if (DuplicateChecker.isDuplicate(this.params, input.getParams())) {
            return null;
        }
        // setResult runs on the background thread before the string is returned.
        input.setResult(this.params);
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
