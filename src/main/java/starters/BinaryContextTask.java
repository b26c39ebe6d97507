package starters;

import coroutines.ExecutionContext;
import coroutines.Resumable;
import functions.BinaryFunction;

/** A BinaryTask that runs in the given context. */
public class BinaryContextTask extends BinaryTask {
    /**
     * Public way in to BinaryTask's package-private constructor that takes a context.
     */
    public BinaryContextTask(Resumable completion, ExecutionContext context, BinaryFunction function, Object receiver) {
        super(completion, context, function, receiver);
    }
}
