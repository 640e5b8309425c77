/*
 * Holds the view keys, JSON payload and request id that request subclasses match against tracked
 * views.
 */
package app.jobs;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class BaseRequestTask extends JsonTask {
    protected final HashSet<String> keys;
    protected final JSONObject params;
    protected final long requestId;

    public BaseRequestTask(
            JsonSource source,
            HashSet<String> keys,
            JSONObject params,
            long requestId
    ) {
        super(source);
        // Copied so later changes to the caller's set don't alter which views are matched.
        this.keys = new HashSet<>(keys);
        this.params = params;
        this.requestId = requestId;
    }
}
