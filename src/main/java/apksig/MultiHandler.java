package apksig;

/** A factory instance of one kind; the kind number is all that it holds. */
public class MultiHandler {
    private final int kind;

    public MultiHandler(int kind) {
        // Set once at construction, and the class gives no way to read it.
        this.kind = kind;
    }
}
