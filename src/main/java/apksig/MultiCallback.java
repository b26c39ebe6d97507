package apksig;

/** A factory instance of one kind; the kind number is all that it holds. */
public class MultiCallback {
    private final int kind;

    public MultiCallback(int kind) {
        // Set once at construction, and the class gives no way to read it.
        this.kind = kind;
    }
}
