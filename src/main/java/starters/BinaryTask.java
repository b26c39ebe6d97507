package starters;

import coroutines.EmptyExecutionContext;
import coroutines.ExecutionContext;
import coroutines.Resumable;
import functions.BinaryFunction;

/** Resumed, runs the function with the receiver and this task and hands the value on to the completion. */
public class BinaryTask extends coroutineimpl.ResumableImpl {
    private final BinaryFunction function;
    private final Object receiver;

    public BinaryTask(Resumable completion, BinaryFunction function, Object receiver) {
        // Without a given context, the task runs in EmptyExecutionContext.INSTANCE.
        this(completion, EmptyExecutionContext.INSTANCE, function, receiver);
    }

    /**
     * Package-private; BinaryContextTask makes it reachable.
     */
    BinaryTask(Resumable completion, ExecutionContext context, BinaryFunction function, Object receiver) {
        super(completion, context);
        this.function = function;
        this.receiver = receiver;
    }

    @Override
    protected Object run() {
        // The task passes itself as the second argument.
        return function.invoke(receiver, this);
    }
}
