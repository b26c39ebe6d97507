package coroutines;

/** Wraps the Resumables of a context, for instance to run them elsewhere. A context that holds only itself. */
public interface Interceptor extends ExecutionContext {
    Resumable interceptResumable(Resumable resumable);

    @Override
    @SuppressWarnings("unchecked")
    default <E> E get(ExecutionContext.Key<E> key) {
        // Compared by identity. Only Key.INSTANCE finds the interceptor; any other key gives null.
        return key == Key.INSTANCE ? (E) this : null;
    }

    final class Key implements ExecutionContext.Key<Interceptor> {
        public static final Key INSTANCE = new Key();

        private Key() {
        }
    }
}
