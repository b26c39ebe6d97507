package apksig;

/** The type of a record that an EventRecorder stores; the library's user defines them. */
public interface EventRecord {
}
