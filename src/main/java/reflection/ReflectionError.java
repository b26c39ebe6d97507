package reflection;

/** Reflection found the program not as its declarations describe it. */
public class ReflectionError extends Error {
    /**
     * Extends Error, so handlers that catch only Exception let it through.
     */
    public ReflectionError(String message) {
        super(message);
    }
}
