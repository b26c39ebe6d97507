package dispatch;

import coroutines.ExecutionContext;
import coroutines.Resumable;

public final class DispatchHelpers {
    private DispatchHelpers() {
    }

    /**
     * When continuation is an UndispatchedResumable, saves context and oldValue into it, for it to
     * restore, and gives it; otherwise gives null.
     */
    public static UndispatchedResumable updateUndispatched(Resumable continuation, ExecutionContext context, Object oldValue) {
        if (!(continuation instanceof UndispatchedResumable)) {
            // Null tells the caller that nothing was saved, so it must restore the context itself.
            return null;
        }
        UndispatchedResumable undispatched = (UndispatchedResumable) continuation;
        // Overwrites any context saved earlier without restoring it.
        undispatched.saveThreadContext(context, oldValue);
        return undispatched;
    }
}
