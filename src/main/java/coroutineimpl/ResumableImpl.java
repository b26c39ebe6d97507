package coroutineimpl;

import coroutines.ExecutionContext;
import coroutines.Resumable;

/** A BaseResumable with a context, which caches what the context's interceptor made of it. */
public abstract class ResumableImpl extends BaseResumable {
    public final ExecutionContext context;
    /**
     * Starts null. It holds what the context's interceptor made of this, once it is set.
     */
    public Resumable intercepted;

    protected ResumableImpl(Resumable completion, ExecutionContext context) {
        super(completion);
        this.context = context;
    }

    @Override
    public ExecutionContext getContext() {
        return context;
    }
}
