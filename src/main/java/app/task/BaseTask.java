/*
 * Base for AsyncTask jobs that carry a TaskInput and report completion to one optional
 * TaskListener. onPostExecute casts the background result to String and passes it to
 * notifyListener, which subclasses override to act on the result before the listener hears of the
 * task.
 */
package app.task;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class BaseTask extends AsyncTask {
    public interface TaskInput {
        void setResult(JSONObject params);
        JSONObject getParams();
    }

    public interface TaskListener {
        void onTaskFinished(BaseTask task);
    }

    private TaskListener listener;
    protected final TaskInput input;

    public BaseTask(TaskInput input) {
        this.input = input;
    }

    protected void notifyListener(String result) {
        if (listener != null) {
            listener.onTaskFinished(this);
        }
    }

    public void runOn(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A doInBackground result that is neither a String nor null throws ClassCastException
        // here.
        notifyListener((String)result);
    }
}
