package apksig;

import java.io.IOException;
import java.security.MessageDigest;

/** A run of bytes whose ranges can be fed to digests. */
public interface DataSource {
    /**
     * Size in bytes; feedDigests offsets count from the start of this source.
     */
    long size();

    /** Feeds the size bytes at offset to every digest. */
    void feedDigests(MessageDigest[] digests, long offset, int size) throws IOException;
}
