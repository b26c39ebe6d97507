package apksig;

import java.util.Iterator;

/** An iterable with no elements; the kind number is all that it holds. */
public class EmptyIterable implements Iterable {
    private final int kind;

    public EmptyIterable(int kind) {
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        // A fresh iterator each time, with no elements whatever kind is.
        return new EmptyIterator();
    }
}
