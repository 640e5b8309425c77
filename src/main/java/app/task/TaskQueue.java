/*
 * Runs BaseTask jobs one at a time, in the order enqueued, on a single-thread executor. It
 * registers itself as each task's listener, and the finish callback clears current and starts the
 * next pending task, so a task begins only after the previous one has posted its result.
 */
package app.task;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue implements BaseTask.TaskListener {
    private final ArrayDeque<BaseTask> pending = new ArrayDeque<>();
    private BaseTask current = null;

    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue);

    private void runNext() {
        current = pending.poll();
        if (current != null) {
            // An AsyncTask can be executed only once; enqueueing the same task twice throws
            // IllegalStateException when it comes up again.
            current.runOn(executor);
        }
    }

    @Override
    public void onTaskFinished(BaseTask task) {
        current = null;
        runNext();
    }

    public void enqueue(BaseTask task) {
        task.setListener(this);
        pending.add(task);
        // Run immediately if there is no active task
        // Else, wait for the finish callback and the run
        if (current == null) {
            runNext();
        }
    }
}
