package starters;

import coroutines.ExecutionContext;
import coroutines.Resumable;
import functions.UnaryFunction;

/** A UnaryTask that runs in the given context. */
public class UnaryContextTask extends UnaryTask {
    public UnaryContextTask(Resumable completion, ExecutionContext context, UnaryFunction function) {
        // Public way in to UnaryTask's package-private context constructor.
        super(completion, context, function);
    }
}
