package dispatchinternal;

import coroutines.ExecutionContext;

/** Installs a context's thread value on the current thread while a Resumable runs there. */
public final class ThreadContextUtils {
    /** What updateThreadContext gives when the context has no thread value. */
    public static final Object NO_THREAD_ELEMENTS = new Object();

    private ThreadContextUtils() {
    }

    /** A context that holds one value for a thread-local while a Resumable in it runs. */
    public static final class ThreadElement<T> implements ExecutionContext {
        /**
         * One shared key. get compares by identity, so only this instance finds the element.
         */
        public static final Key<ThreadElement> KEY = new Key<ThreadElement>() {
        };
        private final ThreadLocal<T> local;
        private final T value;

        public ThreadElement(ThreadLocal<T> local, T value) {
            this.local = local;
            this.value = value;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> E get(Key<E> key) {
            return key == KEY ? (E) this : null;
        }
    }

    /**
     * Sets the context's thread value on the current thread and gives the value it replaced, or
     * NO_THREAD_ELEMENTS when the context has none. countOrElement is what the context held when
     * the Resumable was made; the context is asked again.
     */
    public static Object updateThreadContext(ExecutionContext context, Object countOrElement) {
        ThreadElement element = context.get(ThreadElement.KEY);
        if (element == null) {
            return NO_THREAD_ELEMENTS;
        }
        // The thread's current value is kept so restoreThreadContext can put it back; null is a
        // valid old value.
        Object oldValue = element.local.get();
        element.local.set(element.value);
        return oldValue;
    }

    /** Puts back the value that updateThreadContext replaced. */
    public static void restoreThreadContext(ExecutionContext context, Object oldValue) {
        ThreadElement element = context.get(ThreadElement.KEY);
        // NO_THREAD_ELEMENTS means nothing was set, so nothing is put back; a null old value is
        // restored as null.
        if (oldValue != NO_THREAD_ELEMENTS && element != null) {
            element.local.set(oldValue);
        }
    }
}
