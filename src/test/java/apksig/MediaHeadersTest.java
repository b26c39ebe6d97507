/*
 * Checks the verifier's media header code. It parses Vorbis comment headers and reports their
 * errors, either by throwing or by returning false in quiet mode. It sniffs MP4 files from their
 * ftyp and moov atoms, writes a sync header, and converts MP4 times. comment, atom, littleEndian
 * and concat build the test bytes, reader copies them into a ByteReader, and ArrayInput feeds them
 * to parseMp4Header as a PeekableInput.
 */
package apksig;

import static apksig.ApkSignatureV2Verifier.*;
import static apksig.ChecksAndUtilitiesTest.message;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;

public class MediaHeadersTest {
    @Test
    public void readsAVorbisCommentHeader() throws Exception {
        support.CommentHeader header = readVorbisComment(reader(comment(1)), true, true);
        // The vendor string is decoded as UTF-8, so the two-byte é comes back as one character.
        assertEquals("vendor \u00e9", header.vendor);
        assertArrayEquals(new String[]{"TITLE=One", "ARTIST=Two"}, header.comments);
    }

    @Test
    public void badVorbisHeadersFailOrGiveFalseWhenQuiet() throws Exception {
        assertEquals("framing bit expected to be set",
                message(ContainerParseException.class, () -> readVorbisComment(reader(comment(0)), true, true)));
        byte[] wrongType = comment(1);
        // Byte 0 is the header type, and 1 no longer matches the expected 3.
        wrongType[0] = 1;
        assertEquals("expected header type 3", message(ContainerParseException.class, () -> verifyVorbisHeader(3, reader(wrongType), false)));
        byte[] wrongLetters = comment(1);
        // Index 6 is the final 's' of "vorbis", so the six letters no longer match.
        wrongLetters[6] = 'x';
        assertEquals("expected characters 'vorbis'", message(ContainerParseException.class, () -> verifyVorbisHeader(3, reader(wrongLetters), false)));
        // With the quiet flag set, the same bad header gives false instead of an exception.
        assertFalse(verifyVorbisHeader(3, reader(wrongLetters), true));
        // Three bytes are too few for a header, and the message reports that length.
        assertEquals("too short header: 3", message(ContainerParseException.class, () -> verifyVorbisHeader(3, reader(new byte[]{3, 'v', 'o'}), false)));
        // The bytes hold a zero vendor length followed by a comment count of 1000, with no
        // "vorbis" prefix, and the count is rejected.
        byte[] tooManyComments = littleEndian(new int[]{0, 1000});
        assertEquals("comment count out of range: 1000",
                message(ContainerParseException.class, () -> readVorbisComment(reader(tooManyComments), false, false)));
    }

    @Test
    public void mp4SniffingAcceptsListedBrandsAndTellsFragmentation() {
        // An atom is read only when it ends inside the searched bytes, so each file type atom is followed by another.
        byte[] isom = concat(atom("ftyp", "isom", "\0\0\0\0", "mp41"), atom("free"));
        assertTrue(parseMp4Header(new ArrayInput(isom), false, false));
        // The second argument must match whether a moov atom holds an mvex atom. Plain isom passes
        // only when it is false, and the fragmented file only when it is true.
        assertFalse(parseMp4Header(new ArrayInput(isom), true, false));
        // The brand "abcd" is not accepted.
        assertFalse(parseMp4Header(new ArrayInput(concat(atom("ftyp", "abcd", "\0\0\0\0"), atom("free"))), false, false));
        // The 3GP brands match on their first three letters.
        assertTrue(parseMp4Header(new ArrayInput(concat(atom("ftyp", "3gp9", "\0\0\0\0"), atom("free"))), false, false));
        // ISO-8859-1 maps each byte to one character and back, so the nested mvex atom survives
        // the trip through a String.
        byte[] fragmented = concat(isom, atom("moov", new String(atom("mvex"), StandardCharsets.ISO_8859_1)));
        assertTrue(parseMp4Header(new ArrayInput(fragmented), true, false));
        assertFalse(parseMp4Header(new ArrayInput(fragmented), false, false));
        // Size 1 means that a 64-bit size follows the type.
        ByteBuffer largeSize = ByteBuffer.allocate(24).putInt(1).put("ftyp".getBytes()).putLong(24).put("isom\0\0\0\0".getBytes());
        assertTrue(parseMp4Header(new ArrayInput(concat(largeSize.array(), atom("free"))), false, false));
    }

    @Test
    public void writesTheSyncHeaderAndConvertsMp4Times() {
        ByteReader reader = new ByteReader(2);
        writeSyncHeader(0x7012345, reader);
        // The reader starts with two bytes but holds exactly seven afterwards. The last three
        // bytes are the low 24 bits of the value (01 23 45), and its top nibble 7 does not appear.
        assertArrayEquals(new byte[]{(byte) 0xac, 0x40, (byte) 0xff, (byte) 0xff, 0x01, 0x23, 0x45}, reader.data);
        // MP4 counts seconds from 1904: 66 years with 17 leap days is 24107 days, and 24107 ×
        // 86400 = 2082844800 s, which is the Unix epoch.
        assertEquals(new Date(0), toDate(2082844800L));
    }

    /** A comment header of type 3 with a vendor, two comments and the given framing byte. */
    private static byte[] comment(int framing) {
        // Layout: type byte, "vorbis", a little-endian vendor length and the vendor, a comment
        // count of 2, then each comment as a length followed by its text, and last the framing
        // byte.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{3, 'v', 'o', 'r', 'b', 'i', 's'});
        byte[] vendor = "vendor \u00e9".getBytes(StandardCharsets.UTF_8);
        out.writeBytes(littleEndian(new int[]{vendor.length}));
        out.writeBytes(vendor);
        out.writeBytes(littleEndian(new int[]{2, 9}));
        out.writeBytes("TITLE=One".getBytes());
        out.writeBytes(littleEndian(new int[]{10}));
        out.writeBytes("ARTIST=Two".getBytes());
        out.write(framing);
        return out.toByteArray();
    }

    private static byte[] littleEndian(int[] values) {
        // Vorbis stores these lengths and counts as little-endian 32-bit integers.
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    private static ByteReader reader(byte[] bytes) {
        ByteReader reader = new ByteReader(bytes.length);
        System.arraycopy(bytes, 0, reader.data, 0, bytes.length);
        return reader;
    }

    private static byte[] atom(String type, String... body) {
        // ISO-8859-1 maps each char to one byte, so a "\0" in the body stays a single zero byte.
        byte[] content = String.join("", body).getBytes(StandardCharsets.ISO_8859_1);
        // The size field counts the 8-byte header as well as the body.
        return ByteBuffer.allocate(8 + content.length).putInt(8 + content.length).put(type.getBytes()).put(content).array();
    }

    private static byte[] concat(byte[] first, byte[] second) {
        return ByteBuffer.allocate(first.length + second.length).put(first).put(second).array();
    }

    /** A PeekableInput over a byte array of known length. */
    private static final class ArrayInput implements PeekableInput {
        private final byte[] bytes;
        private int peekPosition;

        ArrayInput(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public long getLength() {
            return bytes.length;
        }

        @Override
        public boolean peek(byte[] target, int offset, int length, boolean allowEnd) {
            // End of input is reported as false only when allowEnd is set and the position is
            // exactly at the end. Otherwise the bytes are copied, and System.arraycopy throws when
            // reading past the array.
            if (allowEnd && peekPosition == bytes.length) {
                return false;
            }
            peekFully(target, offset, length);
            return true;
        }

        @Override
        public void peekFully(byte[] target, int offset, int length) {
            System.arraycopy(bytes, peekPosition, target, offset, length);
            peekPosition += length;
        }

        @Override
        public long getPeekPosition() {
            return peekPosition;
        }

        @Override
        public void advancePeek(int length) {
            peekPosition += length;
        }
    }
}
