package results;

/** The outcome of a computation: its value as is, or a Failure. */
public final class Outcome {
    private Outcome() {
    }

    /** A computation that threw. */
    public static final class Failure {
        /**
         * A value that is a Failure means the computation threw this.
         */
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
