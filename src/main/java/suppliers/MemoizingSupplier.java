package suppliers;

/** Computes its delegate's value on the first get, then returns that value; drops the delegate once done. */
public class MemoizingSupplier<T> implements Supplier<T> {
    private volatile Supplier<T> delegate;
    private T value;

    public MemoizingSupplier(Supplier<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T get() {
        if (delegate != null) {
            synchronized (this) {
                if (delegate != null) {
                    value = delegate.get();
                    // Clearing the volatile delegate after writing value publishes value to
                    // threads that then see null.
                    delegate = null;
                }
            }
        }
        return value;
    }
}
