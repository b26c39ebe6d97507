package apksig;

/** Reports a task's failure to the error log, with its message. */
public class MessageTask {
    private final String message;
    private final int priority;

    public MessageTask(String message, int priority) {
        this.message = message;
        this.priority = priority;
    }

    public void onFailure(Throwable failure) {
        // Only the failure's toString is logged, not its stack trace.
        support.ErrorLog.error(message + ": " + failure);
    }
}
