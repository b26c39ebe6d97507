package apksig;

/**
 * An input that can be read ahead without being consumed. The library's user hands it in.
 */
public interface PeekableInput {
    /** The input's length in bytes, or -1 when it is unknown. */
    long getLength();

    /**
     * Peeks length bytes into target at offset. Returns false when allowEnd is set and the input
     * ends before the first byte.
     */
    boolean peek(byte[] target, int offset, int length, boolean allowEnd);

    void peekFully(byte[] target, int offset, int length);

    /**
     * Where the next peek starts; peeks do not consume input.
     */
    long getPeekPosition();

    /**
     * Moves the peek position forward without copying any bytes.
     */
    void advancePeek(int length);
}
