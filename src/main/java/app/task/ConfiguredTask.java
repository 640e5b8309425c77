/*
 * Adds the tag set, JSON params and timeout that reporting subclasses read. Tags are copied into a
 * new set, so later changes to the caller's set do not reach the task; params are kept as given.
 */
package app.task;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class ConfiguredTask extends BaseTask {
    protected final HashSet<String> tags;
    protected final JSONObject params;
    protected final long timeout;

    public ConfiguredTask(TaskInput input, HashSet<String> tags, JSONObject params, long timeout) {
        super(input);
        this.tags = new HashSet<>(tags);
        this.params = params;
        this.timeout = timeout;
    }
}
