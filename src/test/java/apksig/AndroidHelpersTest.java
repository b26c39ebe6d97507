/*
 * Runs under Robolectric to test the Android-facing helpers of ApkSignatureV2Verifier. The tests
 * cover typed reads from a Bundle, logging gated by the tag's loggable level, stamping recorded
 * events with the clock time, and logging a task's failure through its listener. ShadowLog
 * captures log lines so each test can read them back by tag. The nested Task plays a
 * ListenableTask that fires its listener once FutureTask marks it done.
 */
package apksig;

import static apksig.ApkSignatureV2Verifier.*;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {
    @Test
    public void bundleValuesKeepTheirTypeAndAWrongTypeThrows() {
        Bundle bundle = new Bundle();
        // With nothing stored under the key, the given default comes back.
        assertEquals("fallback", getBundleValue(bundle, "value", String.class, "fallback"));
        putBundleValue(bundle, 1.5);
        assertEquals(1.5, getBundleValue(bundle, "value", Double.class, null));
        putBundleValue(bundle, 7L);
        assertEquals(7L, getBundleValue(bundle, "value", Long.class, null));
        putBundleValue(bundle, 3);
        // After the int 3 is stored, reading it as String gives "3", so the Long read below fails
        // with a message naming both types.
        assertEquals("3", getBundleValue(bundle, "value", String.class, null));
        assertEquals("Invalid conditional user property field type. 'value' expected [java.lang.Long] but was [java.lang.String]",
                assertThrows(IllegalStateException.class, () -> getBundleValue(bundle, "value", Long.class, 0L)).getMessage());
    }

    @Test
    public void logsOnlyAtLoggableLevels() {
        // Before setLoggable, the debug line is dropped while the info line is kept.
        logDebug("hidden");
        logInfo("shown");
        ShadowLog.setLoggable("FIAM.Headless", Log.DEBUG);
        logDebug("debug");
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FIAM.Headless")) {
            lines.add(item.type + " " + item.msg);
        }
        // Only the info line and the debug line written after setLoggable appear, in that order.
        assertEquals(List.of(Log.INFO + " shown", Log.DEBUG + " debug"), lines);
    }

    @Test
    public void recordEventStampsTheClockTimeAndSkipsANullRecord() {
        List<Object> recorded = new ArrayList<>();
        EventRecorder recorder = (record, timeMillis, values) -> {
            recorded.add(record);
            recorded.add(timeMillis);
            recorded.add(List.of(values));
        };
        EventRecord record = new EventRecord() {
        };
        long before = System.currentTimeMillis();
        // The stamped time must fall between the two clock readings taken around the call.
        assertTrue(recordEvent(recorder, record, "a", "b"));
        long after = System.currentTimeMillis();
        assertEquals(record, recorded.get(0));
        long time = (Long) recorded.get(1);
        assertTrue(before <= time && time <= after);
        assertEquals(List.of("a", "b"), recorded.get(2));
        // A null record makes recordEvent return false without calling the recorder, so the list
        // keeps its three items.
        assertFalse(recordEvent(recorder, null, "c"));
        assertEquals(3, recorded.size());
    }

    @Test
    public void aFailedTaskLogsItsMessageAndASuccessfulOneNothing() throws Exception {
        runListenedTask(new Task(() -> {
            throw new IllegalStateException("boom");
        }), "Task failed");
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag(support.ErrorLog.TAG);
        assertEquals(1, errors.size());
        assertEquals(Log.ERROR, errors.get(0).type);
        // The logged line is the given message, a colon, and the exception's toString.
        assertEquals("Task failed: java.lang.IllegalStateException: boom", errors.get(0).msg);
        runListenedTask(new Task(() -> "fine"), "Never logged");
        // The successful task adds no error line, so the count stays 1.
        assertEquals(1, ShadowLog.getLogsForTag(support.ErrorLog.TAG).size());
    }

    private static void runListenedTask(Task task, String message) throws InterruptedException {
        // registerListener must come before run: done fires on completion and uses the executor
        // that addListener stored.
        registerListener(task, message);
        task.run();
        // The listener may run on another thread, so the latch is awaited for up to 5 seconds
        // before the log is read.
        assertTrue(task.listenerDone.await(5, TimeUnit.SECONDS));
    }

    /** A ListenableTask as a user hands one in: runs its listener once it is done. */
    private static final class Task extends FutureTask<Object> implements ListenableTask<Object> {
        final CountDownLatch listenerDone = new CountDownLatch(1);
        private Runnable listener;
        private Executor executor;

        Task(java.util.concurrent.Callable<Object> work) {
            super(work);
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            this.listener = listener;
            this.executor = executor;
        }

        @Override
        protected void done() {
            executor.execute(() -> {
                listener.run();
                listenerDone.countDown();
            });
        }
    }
}
