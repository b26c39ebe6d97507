package collections;

import java.util.Collections;
import java.util.List;

/**
 * Holds one shared list; adding to it throws UnsupportedOperationException.
 */
public final class EmptyListValue {
    /** The shared empty, unmodifiable list. */
    public static final List INSTANCE = Collections.emptyList();

    private EmptyListValue() {
    }
}
