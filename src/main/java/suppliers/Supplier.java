/*
 * A value source; the memoizing suppliers wrap one and cache its result.
 */
package suppliers;

public interface Supplier<T> {
    T get();
}
