/*
 * Forwards its JSON payload unchanged: the background step turns it into a string, then on
 * completion every tracked view whose key is in the set receives it with the request id before the
 * queue listener is told.
 */
package app.jobs;

import java.util.HashSet;

import org.json.JSONObject;

import app.tracker.ViewTracker;
import app.view.TrackedView;

public class ForwardTask extends BaseRequestTask {

    public ForwardTask(JsonSource source, HashSet<String> keys, JSONObject params, long requestId) {
        super(source, keys, params, requestId);
    }

    private void notifyTargets(String result) {
        ViewTracker tracker = ViewTracker.getInstance();
        // Without a tracker no views are notified, but the listener still runs so a queue can move
        // on.
        if (tracker == null) return;
        for (TrackedView view : tracker.getTrackedViews()) {
            if (keys.contains(view.getKey())) {
                view.getCallback().onForwarded(result, requestId);
            }
        }
    }

    @Override
    protected void notifyListener(String result) {
        notifyTargets(result);
        super.notifyListener(result);
    }

    @Override
    protected String doInBackground(Object... params0) {
        return buildJsonString(params0);
    }

    protected String buildJsonString(Object... params0) {
        return params.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        notifyListener(result);
    }
}
