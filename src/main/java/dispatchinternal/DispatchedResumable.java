package dispatchinternal;

import coroutines.ExecutionContext;
import coroutines.Resumable;

import java.util.concurrent.Executor;

/** Resumes its continuation on an executor. */
public class DispatchedResumable implements Resumable {
    private final Executor executor;
    public final Resumable continuation;
    /** The thread value that the continuation's context held when this was made, or null. */
    public final Object countOrElement;

    public DispatchedResumable(Executor executor, Resumable continuation) {
        this.executor = executor;
        this.continuation = continuation;
        // Read once, when this is made; it is null when the context has no ThreadElement.
        this.countOrElement = continuation.getContext().get(ThreadContextUtils.ThreadElement.KEY);
    }

    @Override
    public ExecutionContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        // Returns at once. The continuation runs later on the executor, possibly on another
        // thread, with the same result.
        executor.execute(() -> continuation.resumeWith(result));
    }
}
