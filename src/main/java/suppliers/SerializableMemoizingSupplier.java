package suppliers;

import java.io.Serializable;

/** Computes its delegate's value on the first get, then returns that value; serializable with it. */
public class SerializableMemoizingSupplier<T> implements Supplier<T>, Serializable {
    private static final long serialVersionUID = 0L;
    private final Supplier<T> delegate;
    /**
     * transient: after deserialization initialized is false, so the delegate runs again on the
     * first get.
     */
    private transient volatile boolean initialized;
    private transient T value;

    public SerializableMemoizingSupplier(Supplier<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = delegate.get();
                    // Set only after value: the volatile write publishes value to readers that see
                    // true.
                    initialized = true;
                }
            }
        }
        return value;
    }
}
