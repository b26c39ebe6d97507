package starters;

import coroutines.EmptyExecutionContext;
import coroutines.ExecutionContext;
import coroutines.Resumable;
import functions.UnaryFunction;

/** Resumed, runs the function with this task as its argument and hands the value on to the completion. */
public class UnaryTask extends coroutineimpl.ResumableImpl {
    private final UnaryFunction function;

    public UnaryTask(Resumable completion, UnaryFunction function) {
        // Without a given context, the task runs in EmptyExecutionContext.INSTANCE.
        this(completion, EmptyExecutionContext.INSTANCE, function);
    }

    /**
     * Package-private; UnaryContextTask makes it reachable.
     */
    UnaryTask(Resumable completion, ExecutionContext context, UnaryFunction function) {
        super(completion, context);
        this.function = function;
    }

    @Override
    protected Object run() {
        return function.invoke(this);
    }
}
