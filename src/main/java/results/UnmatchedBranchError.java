package results;

/** A value matched none of the cases that the code handles. */
public class UnmatchedBranchError extends RuntimeException {
    /**
     * Carries no message; the type alone names the cause.
     */
    public UnmatchedBranchError() {
    }
}
