/*
 * A two-argument function; BinaryTask calls it with receiver and task.
 */
package functions;

public interface BinaryFunction {
    Object invoke(Object first, Object second);
}
