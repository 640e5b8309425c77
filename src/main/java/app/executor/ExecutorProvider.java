/*
 * Hands out a process-wide ExecutorFactory through a volatile static field, so a read from any
 * thread sees the latest reference; it starts as the built-in default, which makes fixed-size
 * pools and derives single-thread executors from them.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {
    private static final ExecutorFactory DEFAULT_FACTORY = new DefaultExecutorFactory();

    private static volatile ExecutorFactory factory = DEFAULT_FACTORY;

    public static ExecutorFactory getFactory() { return factory; }

    private static class DefaultExecutorFactory implements ExecutorFactory {
        public ExecutorService createPool(int size, ThreadFactory tf, PoolOptions options) {
            // Core and maximum are both size, so the pool never grows past it and extra tasks wait
            // in the unbounded queue; a size below 1 makes the constructor throw
            // IllegalArgumentException.
            ThreadPoolExecutor tpe = new ThreadPoolExecutor(
                    size, size,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    tf);
            // Core threads also exit after the 60-second keep-alive, so an idle pool shrinks to
            // zero threads.
            tpe.allowCoreThreadTimeOut(true);
            // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it back and change
            // its sizes.
            return Executors.unconfigurableExecutorService(tpe);
        }

        @Override
        public ExecutorService createExecutor(ThreadFactory tf, PoolOptions options) {
            return createPool(1, tf, options);
        }
    }
}
