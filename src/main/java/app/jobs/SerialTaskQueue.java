/*
 * Runs JSON tasks strictly one after another: submit queues a task and registers itself as its
 * listener, and each task's completion callback clears the current slot and starts the next
 * pending task on a one-thread executor.
 */
package app.jobs;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialTaskQueue implements JsonTask.TaskListener {
    private final ArrayDeque<JsonTask> pending = new ArrayDeque<>();
    private JsonTask current = null;
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, queue);

    private void runNext() {
        current = pending.poll();
        if (current != null) current.executeOn(executor);
    }

    @Override
    public void onTaskComplete(JsonTask task) {
        current = null;
        runNext();
    }

    public void submit(JsonTask task) {
        task.setListener(this);
        pending.add(task);
        // Starts immediately only when idle; otherwise the task waits for onTaskComplete.
        if (current == null) runNext();
    }
}
