package apksig;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/** A Future that runs a listener on an executor once it is done. The library's user hands it in. */
public interface ListenableTask<V> extends Future<V> {
    /**
     * TaskCallback is one such listener; it checks the task's outcome itself.
     */
    void addListener(Runnable listener, Executor executor);
}
