/*
 * Shares one background executor across the library.
 */
package apksig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorPool {
    /**
     * Cached pool: threads are made on demand and reused when idle, and as daemons they do not
     * keep the JVM alive.
     */
    private static final ExecutorService BACKGROUND_THREADS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "apksig-background");
        thread.setDaemon(true);
        return thread;
    });

    /** Runs work on background daemon threads. */
    public static final TaskExecutor BACKGROUND = BACKGROUND_THREADS::execute;

    private ExecutorPool() {
    }
}
