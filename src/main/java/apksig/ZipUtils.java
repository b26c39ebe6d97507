package apksig;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Finds a ZIP archive's End of Central Directory record. */
public final class ZipUtils {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_COMMENT_LENGTH_OFFSET = 20;

    private ZipUtils() {
    }

    /**
     * Looks for the record in the last 22 + maxCommentSize bytes, from the end backwards: its
     * signature, with a comment length that reaches exactly to the end of the file. Returns null
     * when there is none; else the record and its comment as a little-endian buffer at position 0,
     * and the record's offset in the file.
     */
    public static Pair<ByteBuffer, Long> findEndOfCentralDirectory(RandomAccessFile file, int maxCommentSize) throws IOException {
        long fileSize = file.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return null;
        }
        // Clamped so that small files are read whole. Example: a 30-byte file gives size 30, not
        // 22 + maxCommentSize.
        int size = (int) Math.min(maxCommentSize, fileSize - EOCD_MIN_SIZE) + EOCD_MIN_SIZE;
        long start = fileSize - size;
        ByteBuffer tail = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        file.seek(start);
        file.readFully(tail.array(), 0, size);
        // Searching backwards means the record nearest the end wins, even when comment bytes also
        // hold the signature.
        for (int position = size - EOCD_MIN_SIZE; position >= 0; position--) {
            int commentLength = tail.getShort(position + EOCD_COMMENT_LENGTH_OFFSET) & 0xffff;
            // The comment must reach exactly to the end of the file. Example: size 100 at position
            // 60 needs length 18.
            if (tail.getInt(position) == EOCD_SIGNATURE && commentLength == size - EOCD_MIN_SIZE - position) {
                tail.position(position);
                // The slice starts at the record, so the caller reads its fields from position 0.
                return Pair.create(tail.slice().order(ByteOrder.LITTLE_ENDIAN), start + position);
            }
        }
        return null;
    }

    public static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }
}
