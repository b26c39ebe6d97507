package util;

import java.util.Collections;
import java.util.List;

public final class Helpers {
    private Helpers() {
    }

    /** Returns radix when it is a radix that Character.digit accepts; otherwise throws. */
    public static int checkRadix(int radix) {
        // Character accepts radixes 2 to 36; anything outside fails here.
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + Character.MIN_RADIX + ".." + Character.MAX_RADIX);
        }
        return radix;
    }

    /** An unmodifiable list of the one element. */
    public static List listOf(Object element) {
        // The list rejects add and set; it may hold null.
        return Collections.singletonList(element);
    }
}
