/*
 * Reports a payload only when it differs from what the source holds: the background step compares
 * them, stores the new JSON through the source and returns its string, and on completion tracked
 * views with matching keys receive it with the request id.
 */
package app.jobs;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import app.json.ViewRectJson;
import app.tracker.ViewTracker;
import app.view.TrackedView;

public class ReportTask extends BaseRequestTask {

    public ReportTask(JsonSource source, HashSet<String> keys, JSONObject params, long requestId) {
        super(source, keys, params, requestId);
    }

    private void notifyTargets(String result) {
        ViewTracker tracker = ViewTracker.getInstance();
        if (tracker == null) return;
        for (TrackedView view : tracker.getTrackedViews()) {
            if (keys.contains(view.getKey())) {
                view.getCallback().onReported(result, requestId);
            }
        }
    }

    @Override
    protected void notifyListener(String result) {
        // A null result means nothing changed, so views are skipped, but the listener always runs
        // so a queue still advances.
        if (!TextUtils.isEmpty(result)) {
            notifyTargets(result);
        }
        super.notifyListener(result);
    }

    @Override
    protected String doInBackground(Object... params0) {
        return runCachedRequest(params0);
    }

    // Returns null when the stored JSON already matches, so nothing is reported.
    protected String runCachedRequest(Object... params0) {
        if (ViewRectJson.isSame(params, source.getJson())) {
            return null;
        }
        source.onResult(params);
        return params.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        notifyListener(result);
    }
}
