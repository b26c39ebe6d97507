/*
 * Tests the small general helpers exposed by ApkSignatureV2Verifier. It covers precondition and
 * index checks with their exact messages, memoization, waiting on futures across an interrupt, and
 * collection and hash-capacity helpers. It also covers scope name unions, bounded parsing of
 * system properties, failure outcomes, a few lookups and constants built at class load. message
 * captures a thrown exception's text, and withProperty sets a system property for one read only.
 */
package apksig;

import static apksig.ApkSignatureV2Verifier.*;
import static org.junit.Assert.*;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import naming.Identifier;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import suppliers.SerializableMemoizingSupplier;
import suppliers.Supplier;

public class ChecksAndUtilitiesTest {
    @Test
    public void preconditionsThrowWithLenientlyFormattedMessages() {
        checkArgument(true);
        // A null message becomes the text "null" instead of throwing.
        assertEquals("null", message(IllegalArgumentException.class, () -> checkArgumentWithMessage(false, null)));
        assertEquals("a and b", message(IllegalArgumentException.class, () -> checkArgumentTwoObjects(false, "%s and %s", "a", "b")));
        // As in Formatting.format, arguments beyond the placeholders are appended in brackets.
        assertEquals("only a [b]", message(IllegalArgumentException.class, () -> checkArgumentTwoObjects(false, "only %s", "a", "b")));
        // With one argument for two placeholders, the second %s is kept literally.
        assertEquals("7 and %s", message(IllegalArgumentException.class, () -> checkArgumentInt(false, "%s and %s", 7)));
        assertEquals("char x", message(IllegalArgumentException.class, () -> checkArgumentChar(false, "char %s", 'x')));
        assertEquals("long 9", message(IllegalArgumentException.class, () -> checkArgumentLong(false, "long %s", 9L)));
        // A template with no %s still shows its argument, in brackets.
        assertEquals("no [o]", message(IllegalArgumentException.class, () -> checkArgumentObject(false, "no", "o")));
        assertEquals("s", message(IllegalStateException.class, () -> checkState(false, "s")));
        assertEquals("state 3", message(IllegalStateException.class, () -> checkStateInt(false, "state %s", 3)));
        assertEquals("state o", message(IllegalStateException.class, () -> checkStateObject(false, "state %s", "o")));
        assertEquals("name", message(NullPointerException.class, () -> requireNonNull(null, "name")));
        assertEquals("missing k", message(NullPointerException.class, () -> requireNonNullWithMessage(null, "missing %s", "k")));
        // A non-null value is returned as is, so the call can wrap an expression.
        assertEquals("v", requireNonNullWithMessage("v", "missing %s", "k"));
    }

    @Test
    public void indexChecksNameTheBoundThatFails() {
        // checkElementIndex accepts 0 <= index < size and returns the index.
        assertEquals(2, checkElementIndex(2, 3));
        assertEquals("index (-1) must not be negative", message(IndexOutOfBoundsException.class, () -> checkElementIndex(-1, 3)));
        assertEquals("index (3) must be less than size (3)", message(IndexOutOfBoundsException.class, () -> checkElementIndex(3, 3)));
        // A negative size is reported as IllegalArgumentException before any index test.
        assertEquals("negative size: -1", message(IllegalArgumentException.class, () -> checkElementIndex(0, -1)));
        // checkIndex also accepts index == size, so 3 passes with size 3 where checkElementIndex
        // rejects it.
        assertEquals(3, checkIndex(3, 3));
        assertEquals("index (4) must not be greater than size (3)", message(IndexOutOfBoundsException.class, () -> checkIndex(4, 3)));
        // A range whose end equals size passes; each failing case below names whichever bound it
        // breaks.
        checkRangeBounds(1, 3, 3);
        assertEquals("start index (-1) must not be negative", message(IndexOutOfBoundsException.class, () -> checkRangeBounds(-1, 2, 3)));
        assertEquals("end index (4) must not be greater than size (3)", message(IndexOutOfBoundsException.class, () -> checkRangeBounds(0, 4, 3)));
        // An end before the start is caught even though both lie within size.
        assertEquals("end index (0) must not be less than start index (1)", message(IndexOutOfBoundsException.class, () -> checkRangeBounds(1, 0, 3)));
        assertEquals("negative size: -2", message(IllegalArgumentException.class, () -> checkSizeArgument(0, -2, "index")));
    }

    @Test
    public void memoizeComputesOnceAndKeepsSerializableSuppliersSerializable() throws Exception {
        Counter counter = new Counter();
        // Counter is serializable and counts its calls, so both gets returning 1 shows the
        // delegate ran once.
        Supplier memoized = memoize(counter);
        assertEquals(1, memoized.get());
        assertEquals(1, memoized.get());
        // Memoizing a supplier that already memoizes returns it unchanged rather than wrapping it
        // again.
        assertSame(memoized, memoize(memoized));
        assertTrue(memoized instanceof SerializableMemoizingSupplier);
        // A lambda is not serializable, so the plain wrapper is used; both gets return the same
        // new Object.
        Supplier plain = memoize(() -> new Object());
        assertFalse(plain instanceof Serializable);
        assertSame(plain.get(), plain.get());
    }

    @Test
    public void getFutureResultWaitsThroughAnInterruptAndReassertsIt() throws Exception {
        FutureTask<String> task = new FutureTask<>(() -> "done");
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            task.run();
        }).start();
        // The interrupt is set while the task is still 200 ms from finishing, yet getFutureResult
        // waits for the value.
        Thread.currentThread().interrupt();
        assertEquals("done", getFutureResult(task));
        // Thread.interrupted is true only if the flag was set again, and it clears the flag so
        // later tests run uninterrupted.
        assertTrue(Thread.interrupted());
        FutureTask<String> failing = new FutureTask<>(() -> {
            throw new IOException("broken");
        });
        failing.run();
        // A task that threw gives ExecutionException with the original exception as its cause.
        assertTrue(assertThrows(ExecutionException.class, () -> getFutureResult(failing)).getCause() instanceof IOException);
    }

    @Test
    public void collectionHelpers() {
        Set<Object> set = new HashSet<>(Arrays.asList("a", null, 5));
        // The set includes null, and the result must match HashSet's own hash.
        assertEquals(set.hashCode(), hashSet(set));
        // Expected capacities: 6 elements give 9, and 2 give 3.
        assertEquals(9, hashCapacity(6));
        assertEquals(3, hashCapacity(2));
        assertTrue(createHashMap(4).isEmpty());
        // An empty list maps to the shared EmptyListValue instance.
        assertSame(collections.EmptyListValue.INSTANCE, toCompactList(new ArrayList<>()));
        ArrayList<Object> one = new ArrayList<>(List.of("x"));
        // A one-element list becomes a new, equal list; a longer list comes back as the same
        // object.
        List compactOne = toCompactList(one);
        assertEquals(one, compactOne);
        assertNotSame(one, compactOne);
        ArrayList<Object> two = new ArrayList<>(List.of("x", "y"));
        assertSame(two, toCompactList(two));
        List<Object> list = new ArrayList<>();
        // null is skipped, so only "kept" lands in the list.
        addIfNotNull(list, null);
        addIfNotNull(list, "kept");
        assertEquals(List.of("kept"), list);
    }

    @Test
    public void collectContentSetsUnitesNamesOrGivesNullWhenAScopeDoesNotKnow() {
        Identifier a = new Identifier("a");
        Identifier b = new Identifier("b");
        scopes.DeclarationScope first = () -> Set.of(a);
        // new Identifier("a") equals a by its text, so the union holds two names.
        scopes.DeclarationScope second = () -> Set.of(new Identifier("a"), b);
        assertEquals(Set.of(a, b), collectContentSets(List.of(first, second)));
        // One scope with unknown names makes the whole result null, even though the others know
        // theirs.
        assertNull(collectContentSets(List.of(first, () -> null, second)));
    }

    @Test
    public void systemPropertiesAreParsedAndBounded() {
        String name = "apksig.test.property";
        // The property starts unset because withProperty clears it after every read.
        assertNull(getSystemProperty(name));
        // The default -5 comes back though it lies outside 0..10, so defaults are not
        // range-checked.
        assertEquals(-5L, getSystemPropertyLong(name, -5L, 0L, 10L));
        // A leading plus sign is accepted.
        assertEquals(42L, withProperty(name, "+42", () -> getSystemPropertyLong(name, 0L, 0L, 100L)));
        // The smallest long parses without overflow.
        assertEquals(Long.MIN_VALUE, withProperty(name, "-9223372036854775808",
                () -> getSystemPropertyLongWithDefaults(name, 0L, Long.MIN_VALUE, 0L, 8, null)));
        // Empty text, a lone sign, trailing non-digits and one past Long.MAX_VALUE all give the
        // same unrecognized-value message.
        for (String unparsable : new String[]{"", "-", "12a", "9223372036854775808"}) {
            assertEquals("System property '" + name + "' has unrecognized value '" + unparsable + "'",
                    message(IllegalStateException.class, () -> withProperty(name, unparsable, () -> getSystemPropertyLong(name, 0L, 0L, 1L))));
        }
        // Zero lies outside the range named in the message, so the read fails with
        // IllegalStateException.
        assertEquals("System property '" + name + "' should be in range 1..2147483647, but is '0'",
                message(IllegalStateException.class, () -> withProperty(name, "0", () -> (long) getSystemPropertyIntWithDefaults(name, 5, -3, 3, 12, null))));
    }

    @Test
    public void failureOutcomesRethrowTheirException() throws Throwable {
        IOException failure = new IOException("failed");
        // The same exception object is rethrown, not wrapped.
        assertSame(failure, assertThrows(IOException.class, () -> throwIfFailure(failureOf(failure))));
        // A plain value is no Failure, so nothing is thrown.
        throwIfFailure("a value");
    }

    @Test
    public void smallLookups() {
        // 5 is binary 101, three bits; -1 gives 0.
        assertEquals(3, bitLength(5));
        assertEquals(0, bitLength(-1));
        assertEquals("CCT_READY_TO_OPEN", describeStatus(5));
        assertEquals("WRONG_EXP_SETUP", describeStatus(0));
        assertEquals(9, digestAlgorithmId(8));
        // 9 has no mapping and gives 0.
        assertEquals(0, digestAlgorithmId(9));
        assertTrue(isSupportedVersion(2));
        assertFalse(isSupportedVersion(3));
    }

    @Test
    public void handlerNotifiesAndConstantsAreBuiltOnLoad() {
        boolean[] notified = {false};
        // The handler invokes the Notifiable's single method, which sets the flag; any other
        // object fails its cast.
        DEFAULT_HANDLER.handle((Notifiable) () -> notified[0] = true);
        assertTrue(notified[0]);
        assertThrows(ClassCastException.class, () -> DEFAULT_HANDLER.handle("not notifiable"));
        assertTrue(DEFAULT_CAPABILITY instanceof Capability);
        // FACTORY_1 is the very instance that defaultFactory returns.
        assertSame(FACTORY_1, defaultFactory());
        assertFalse(EMPTY_ITERATOR.hasNext());
        assertFalse(EMPTY_ITERABLE.iterator().hasNext());
    }

    /**
     * Runs the code, requires it to throw the given type, and returns that exception's message.
     */
    static String message(Class<? extends Throwable> type, ThrowingRunnable runnable) {
        return assertThrows(type, runnable).getMessage();
    }

    /**
     * The property is cleared in finally, even when the read throws, so later reads see it unset.
     */
    private static long withProperty(String name, String value, java.util.function.LongSupplier read) {
        System.setProperty(name, value);
        try {
            return read.getAsLong();
        } finally {
            System.clearProperty(name);
        }
    }

    /**
     * Serializable so that memoize picks the serializable wrapper; calls goes up by one on each
     * get.
     */
    private static final class Counter implements Supplier<Integer>, Serializable {
        private int calls;

        @Override
        public Integer get() {
            return ++calls;
        }
    }
}
