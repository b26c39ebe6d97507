/*
 * An iterator over nothing: hasNext is always false and next always throws.
 */
package apksig;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator with no elements. */
public class EmptyIterator implements Iterator {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
