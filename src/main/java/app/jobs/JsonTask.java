/*
 * AsyncTask base for JSON jobs: the subclass computes a string in the background, and on
 * completion onPostExecute calls notifyListener, which subclasses extend and which reports back to
 * the listener, such as a serial queue.
 */
package app.jobs;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class JsonTask extends AsyncTask<Object, Void, String> {
    public interface JsonSource {
        JSONObject getJson();
        void onResult(JSONObject json);
    }

    private TaskListener listener;

    public interface TaskListener {
        void onTaskComplete(JsonTask task);
    }

    protected final JsonSource source;

    public JsonTask(JsonSource source) {
        this.source = source;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    protected void notifyListener(String result) {
        if (listener != null) listener.onTaskComplete(this);
    }

    /**
     * Runs on the given executor instead of AsyncTask's default one.
     */
    public void executeOn(ThreadPoolExecutor exec) {
        this.executeOnExecutor(exec);
    }

    @Override
    protected void onPostExecute(String result) {
        notifyListener(result);
    }
}
