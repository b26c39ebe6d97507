package apksig;

/** Something that is handed objects one at a time. */
public interface ObjectHandler {
    /**
     * One call per object; the type of o is not narrowed.
     */
    void handle(Object o);
}
