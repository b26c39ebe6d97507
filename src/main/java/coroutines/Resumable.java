package coroutines;

/** A computation that waits for a result, then goes on. */
public interface Resumable {
    /**
     * The context this computation runs in; callers look values up in it by key.
     */
    ExecutionContext getContext();

    /** Goes on with result: a value, or a results.Outcome.Failure. */
    void resumeWith(Object result);
}
