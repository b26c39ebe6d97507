package coroutineimpl;

import apksig.ApkSignatureV2Verifier;
import coroutines.Resumable;

/**
 * A Resumable that computes its value in run and hands it, or what run throws as a Failure, to
 * its completion. A result that is a Failure goes on to the completion without running.
 */
public abstract class BaseResumable implements Resumable {
    protected final Resumable completion;

    protected BaseResumable(Resumable completion) {
        this.completion = completion;
    }

    /** Builds a new task of this kind for receiver; a kind that can do so overrides this. */
    public Resumable create(Object receiver, Resumable completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            // A Failure result is rethrown here and passed on as a Failure without calling run.
            ApkSignatureV2Verifier.throwIfFailure(result);
            outcome = run();
        } catch (Throwable thrown) {
            // Every throwable, errors included, goes to completion rather than up the stack.
            outcome = ApkSignatureV2Verifier.failureOf(thrown);
        }
        // completion is resumed once per call, with either a value or a Failure.
        completion.resumeWith(outcome);
    }

    protected abstract Object run() throws Throwable;
}
