/*
 * Bridges a finished task to its failure reporter: a success is dropped and a failure is passed
 * on.
 */
package callbacks;

import apksig.ApkSignatureV2Verifier;
import apksig.ListenableTask;
import apksig.MessageTask;

import java.util.concurrent.ExecutionException;

/** Run when a task is done: hands a failed task's failure to its MessageTask. */
public class TaskCallback implements Runnable {
    private final ListenableTask task;
    private final MessageTask listener;
    private final int kind;

    public TaskCallback(ListenableTask task, MessageTask listener, int kind) {
        this.task = task;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // The result itself is discarded; only whether getting it throws matters.
            ApkSignatureV2Verifier.getFutureResult(task);
        } catch (ExecutionException e) {
            // The task's own exception is unwrapped from the ExecutionException before it is
            // reported.
            listener.onFailure(e.getCause());
        } catch (RuntimeException | Error e) {
            // Runtime exceptions and errors from getting the result are reported as they are, not
            // rethrown.
            listener.onFailure(e);
        }
    }
}
