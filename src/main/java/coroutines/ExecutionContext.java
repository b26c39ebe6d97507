package coroutines;

/** What a Resumable runs with, looked up by key. */
public interface ExecutionContext {
    /** What the context holds under key, or null. */
    <E> E get(Key<E> key);

    /** Names what a context may hold. */
    interface Key<E> {
    }
}
