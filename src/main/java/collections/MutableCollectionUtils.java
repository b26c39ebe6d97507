package collections;

import java.util.Collection;

public final class MutableCollectionUtils {
    private MutableCollectionUtils() {
    }

    /** Adds every element of elements to collection; true when collection changed. */
    public static boolean addAll(Collection collection, Iterable elements) {
        boolean changed = false;
        for (Object element : elements) {
            // Uses |= rather than ||, so every element is added even after the first change.
            changed |= collection.add(element);
        }
        return changed;
    }
}
