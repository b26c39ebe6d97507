package dispatch;

/** Work whose state is handed to a Resumable once it is done. The library's user hands it in. */
public interface DispatchedWork {
    /**
     * Gives the finished state. Pass it to exceptionOf before calling successValueOf.
     */
    Object takeState();

    /** The exception that state holds, or null when it holds a value. */
    Throwable exceptionOf(Object state);

    Object successValueOf(Object state);
}
