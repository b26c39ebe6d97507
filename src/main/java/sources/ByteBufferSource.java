/*
 * Offers a byte buffer's remaining bytes as a DataSource for digesting. The constructor slices the
 * buffer, so offsets count from its position at construction, and later position or limit changes
 * on the original don't move this range.
 */
package sources;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** A DataSource over the bytes between a buffer's position and its limit. */
public class ByteBufferSource implements apksig.DataSource {
    private final ByteBuffer buffer;

    public ByteBufferSource(ByteBuffer buffer) {
        this.buffer = buffer.slice();
    }

    @Override
    public long size() {
        // The slice's capacity equals the bytes remaining at construction.
        return buffer.capacity();
    }

    @Override
    public void feedDigests(MessageDigest[] digests, long offset, int size) {
        for (MessageDigest digest : digests) {
            // Each digest reads through its own duplicate, so the shared slice's position never
            // moves.
            ByteBuffer range = buffer.duplicate();
            range.position((int) offset).limit((int) offset + size);
            digest.update(range);
        }
    }
}
