package checks;

/** Null checks and small comparisons used across the library. */
public final class Checks {
    private Checks() {
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void requireParameter(Object value, String name) {
        if (value == null) {
            // Names the parameter, so a null argument can be traced to its source.
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    /** Throws NullPointerException naming the expression when value is null. */
    public static void requireValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void requireNotNull(Object value) {
        if (value == null) {
            // Throws with no message; use requireParameter or requireValue when a name helps.
            throw new NullPointerException();
        }
    }

    public static int compare(int a, int b) {
        // Integer.compare rather than a - b, so extreme values cannot overflow.
        return Integer.compare(a, b);
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }
}
