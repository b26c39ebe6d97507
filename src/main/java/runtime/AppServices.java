package runtime;

/** Services that the library shares. */
public final class AppServices {
    /**
     * The one shared instance; the private constructor allows no other.
     */
    public static final AppServices INSTANCE = new AppServices();

    /** Tells the time in milliseconds. */
    public interface Clock {
        long currentTimeMillis();
    }

    /** The system clock. */
    public final Clock clock = System::currentTimeMillis;

    private AppServices() {
    }
}
