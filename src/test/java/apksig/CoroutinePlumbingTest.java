/*
 * Checks the coroutine helpers that the verifier exposes. createTask and createTaskWithReceiver
 * run a function and pass its value, or its failure wrapped in Outcome.Failure, to a completion.
 * intercepted asks the context's interceptor once and then returns the same wrapper. resume hands
 * a dispatched work's state or exception to a delegate and can install a thread-local value around
 * it. Completion records the last value it receives, and Counting counts its interceptions and
 * wraps each task in a DispatchedResumable that runs on the calling thread.
 */
package apksig;

import static apksig.ApkSignatureV2Verifier.*;
import static org.junit.Assert.*;

import coroutineimpl.BaseResumable;
import coroutines.EmptyExecutionContext;
import coroutines.ExecutionContext;
import coroutines.Interceptor;
import coroutines.Resumable;
import dispatch.DispatchedWork;
import dispatch.UndispatchedResumable;
import dispatchinternal.DispatchedResumable;
import dispatchinternal.ThreadContextUtils.ThreadElement;
import functions.BinaryFunction;
import functions.UnaryFunction;
import org.junit.Test;
import results.Outcome;

public class CoroutinePlumbingTest {
    @Test
    public void tasksRunTheirFunctionAndHandOnItsValueOrFailure() {
        Completion completion = new Completion(EmptyExecutionContext.INSTANCE);
        // Passing null to resumeWith starts the task, and the function's return value reaches the
        // completion unwrapped.
        createTask(argument -> "ran", completion).resumeWith(null);
        assertEquals("ran", completion.result);
        IllegalStateException thrown = new IllegalStateException("fails");
        createTask(argument -> {
            throw thrown;
        }, completion).resumeWith(null);
        // A thrown exception reaches the completion as the same instance, wrapped in an
        // Outcome.Failure.
        assertSame(thrown, ((Outcome.Failure) completion.result).exception);
        Counting interceptor = new Counting();
        Completion inContext = new Completion(interceptor);
        Resumable task = createTaskWithReceiver((receiver, self) -> receiver + " received", "value", inContext);
        // The created task reports its completion's context, which here is the interceptor itself.
        assertSame(interceptor, task.getContext());
        task.resumeWith(null);
        assertEquals("value received", inContext.result);
        // createTask refuses a function that is itself a BaseResumable, while
        // createTaskWithReceiver accepts one and builds the task through its create method.
        assertThrows(UnsupportedOperationException.class, () -> createTask(new Lambda(completion), completion));
        Lambda lambda = new Lambda(completion);
        Resumable created = createTaskWithReceiver(lambda, "r", completion);
        assertTrue(created instanceof Lambda && created != lambda);
    }

    @Test
    public void interceptedAsksTheInterceptorOnceAndCachesItsAnswer() {
        Counting interceptor = new Counting();
        Resumable task = createTask(argument -> null, new Completion(interceptor));
        Resumable wrapped = intercepted(task);
        // The second call returns the cached wrapper, so the interceptor has still been asked only
        // once.
        assertSame(wrapped, intercepted(task));
        assertEquals(1, interceptor.calls);
        Resumable plain = createTask(argument -> null, new Completion(EmptyExecutionContext.INSTANCE));
        // An empty context has no interceptor, so the task itself comes back.
        assertSame(plain, intercepted(plain));
        Completion notAnImpl = new Completion(interceptor);
        // A resumable that is not a BaseResumable is returned as it is.
        assertSame(notAnImpl, intercepted(notAnImpl));
    }

    @Test
    public void resumeHandsOnTheStateAndUndispatchedInstallsTheThreadValue() {
        Completion delegate = new Completion(EmptyExecutionContext.INSTANCE);
        // With no exception, the state taken from the work is passed through successValueOf to the
        // delegate.
        resume(work("state", null), delegate, false);
        assertEquals("state", delegate.result);
        IllegalStateException failure = new IllegalStateException();
        // A non-null exception wins over the state and arrives wrapped in a failure.
        resume(work("ignored", failure), delegate, false);
        assertSame(failure, ((Outcome.Failure) delegate.result).exception);

        ThreadLocal<String> local = new ThreadLocal<>();
        local.set("outside");
        // This completion records the thread-local value it sees while it is resumed, not the
        // result, so the assertions show which value was installed at that moment.
        Completion inside = new Completion(new ThreadElement<>(local, "inside")) {
            @Override
            public void resumeWith(Object result) {
                super.resumeWith(local.get());
            }
        };
        // The true flag with a ThreadElement context installs "inside" only while the delegate
        // runs, and the old "outside" value is back afterwards.
        resume(work("x", null), new DispatchedResumable(Runnable::run, inside), true);
        assertEquals("inside", inside.result);
        assertEquals("outside", local.get());
        // An undispatched completion puts the old value back itself, before its completion runs.
        UndispatchedResumable undispatched = new UndispatchedResumable(inside);
        resume(work("x", null), new DispatchedResumable(Runnable::run, undispatched), true);
        assertEquals("outside", inside.result);
        assertEquals("outside", local.get());
    }

    /**
     * Builds a work item whose exception is fixed no matter which state is taken, and whose
     * success value is that state itself.
     */
    private static DispatchedWork work(Object state, Throwable exception) {
        return new DispatchedWork() {
            @Override
            public Object takeState() {
                return state;
            }

            @Override
            public Throwable exceptionOf(Object taken) {
                return exception;
            }

            @Override
            public Object successValueOf(Object taken) {
                return taken;
            }
        };
    }

    private static class Completion implements Resumable {
        private final ExecutionContext context;
        Object result;

        Completion(ExecutionContext context) {
            this.context = context;
        }

        @Override
        public ExecutionContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            this.result = result;
        }
    }

    private static final class Counting implements Interceptor {
        int calls;

        @Override
        public Resumable interceptResumable(Resumable resumable) {
            calls++;
            // Runnable::run executes each dispatched step at once on the calling thread, so the
            // test needs no executor.
            return new DispatchedResumable(Runnable::run, resumable);
        }
    }

    /** A function that is also a task and builds its own tasks, as compiled suspend lambdas do. */
    private static final class Lambda extends BaseResumable implements UnaryFunction, BinaryFunction {
        Lambda(Resumable completion) {
            super(completion);
        }

        @Override
        public Resumable create(Object receiver, Resumable completion) {
            // Each call builds a fresh Lambda bound to the given completion and ignores the
            // receiver, which is why createTaskWithReceiver returns a different instance.
            return new Lambda(completion);
        }

        @Override
        public ExecutionContext getContext() {
            // The context is taken from the completion passed to the constructor.
            return completion.getContext();
        }

        @Override
        protected Object run() {
            return null;
        }

        @Override
        public Object invoke(Object argument) {
            return null;
        }

        @Override
        public Object invoke(Object first, Object second) {
            return null;
        }
    }
}
