package apksig;

/** Stores events. The library's user hands it in. */
public interface EventRecorder {
    /**
     * values is a variable argument list, so a call may pass none.
     */
    void record(EventRecord record, long timeMillis, String... values);
}
