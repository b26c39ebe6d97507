package dispatchinternal;

public final class SystemProperties {
    /** Touched when system properties are first read. */
    public static final int MARKER = 0;

    private SystemProperties() {
    }
}
