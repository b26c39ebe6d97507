package dispatch;

import coroutines.ExecutionContext;
import coroutines.Resumable;
import dispatchinternal.ThreadContextUtils;

/**
 * Wraps a completion that runs on the thread that resumed it. It may hold a thread context saved
 * for it, which it restores itself when it completes.
 */
public class UndispatchedResumable implements Resumable {
    private final Resumable completion;
    private ExecutionContext savedContext;
    private Object savedOldValue;

    public UndispatchedResumable(Resumable completion) {
        this.completion = completion;
    }

    /**
     * Package-private, so callers outside dispatch go through DispatchHelpers.updateUndispatched.
     */
    void saveThreadContext(ExecutionContext context, Object oldValue) {
        savedContext = context;
        savedOldValue = oldValue;
    }

    /** Drops the saved thread context; true when it was still held, so the caller restores it. */
    public boolean clearThreadContext() {
        boolean held = savedContext != null;
        savedContext = null;
        savedOldValue = null;
        return held;
    }

    @Override
    public ExecutionContext getContext() {
        return completion.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        // Restores before resuming, so completion runs with the thread's previous value back in
        // place.
        if (savedContext != null) {
            ThreadContextUtils.restoreThreadContext(savedContext, savedOldValue);
            // Cleared after restoring, so a later resume does not restore a second time.
            clearThreadContext();
        }
        completion.resumeWith(result);
    }
}
