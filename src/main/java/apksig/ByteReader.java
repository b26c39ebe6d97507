package apksig;

import java.nio.charset.Charset;

/**
 * Reads values from a byte array, from a position up to a limit. Values are big-endian unless
 * their name says otherwise.
 */
public class ByteReader {
    /**
     * Public so callers can fill it directly; reset may replace the array, so do not keep an old
     * reference.
     */
    public byte[] data;
    private int position;
    private int limit;

    public ByteReader(int size) {
        data = new byte[size];
        limit = size;
    }

    /** Makes size bytes readable from position 0, growing data when it is too small. */
    public void reset(int size) {
        // Only grows. A larger array is kept, and bytes past limit are ignored.
        if (data.length < size) {
            data = new byte[size];
        }
        position = 0;
        limit = size;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xff;
    }

    public int readInt() {
        // Example: bytes 01 02 03 04 give 0x01020304. A first byte above 0x7f makes the int
        // negative.
        return readUnsignedByte() << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8 | readUnsignedByte();
    }

    public long readUnsignedInt() {
        return readInt() & 0xffffffffL;
    }

    public long readLittleEndianUnsignedInt() {
        // The top byte is widened to long before shifting, so the result stays non-negative.
        return (readUnsignedByte() | readUnsignedByte() << 8 | readUnsignedByte() << 16 | (long) readUnsignedByte() << 24);
    }

    public long readUnsignedLong() {
        return readUnsignedInt() << 32 | readUnsignedInt();
    }

    public String readString(int length, Charset charset) {
        String value = new String(data, position, length, charset);
        position += length;
        return value;
    }
}
