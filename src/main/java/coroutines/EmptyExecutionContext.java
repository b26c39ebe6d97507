/*
 * A singleton context with no entries: every key lookup gives null.
 */
package coroutines;

/** The context that holds nothing. */
public final class EmptyExecutionContext implements ExecutionContext {
    public static final EmptyExecutionContext INSTANCE = new EmptyExecutionContext();

    private EmptyExecutionContext() {
    }

    @Override
    public <E> E get(Key<E> key) {
        return null;
    }
}
