/*
 * Reads a window of a file channel and feeds ranges of it to message digests.
 */
package apksig;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/** A DataSource over size bytes of a file, from offset on. */
public class FileChannelSource implements DataSource {
    private final FileChannel channel;
    private final long offset;
    private final long size;

    public FileChannelSource(FileChannel channel, long offset, long size) {
        this.channel = channel;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public long size() {
        return size;
    }

    @Override
    public void feedDigests(MessageDigest[] digests, long offset, int size) throws IOException {
        // The whole range is buffered at once, so each call needs size bytes of heap.
        ByteBuffer buffer = ByteBuffer.allocate(size);
        // The offset argument is relative to the window's start.
        long start = this.offset + offset;
        while (buffer.hasRemaining()) {
            // Positional reads leave the channel's own position unchanged; a short read loops, and
            // -1 means the file ended first.
            if (channel.read(buffer, start + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file at offset " + (start + buffer.position()));
            }
        }
        // Every digest gets the same bytes, read once.
        for (MessageDigest digest : digests) {
            digest.update(buffer.array(), 0, size);
        }
    }
}
