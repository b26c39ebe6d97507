/*
 * Tests the UTF-8 decoding helpers from ApkSignatureV2Verifier: each call writes UTF-16 chars into
 * an array at a given offset, and malformed input must throw ProtoParseException with one fixed
 * message.
 */
package apksig;

import static apksig.ApkSignatureV2Verifier.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class Utf8DecodingTest {
    @Test
    public void twoByteSequences() throws Exception {
        char[] chars = new char[1];
        // The lead byte gives five bits (0x03) and the continuation byte six (0x29): (0x03 << 6) |
        // 0x29 = 0xe9.
        decodeUtf8TwoBytes((byte) 0xc3, (byte) 0xa9, chars, 0);
        assertEquals("\u00e9", new String(chars));
        assertInvalid(() -> decodeUtf8TwoBytes((byte) 0xc1, (byte) 0xbf, chars, 0)); // overlong 'DEL'
        // 'A' (0x41) lacks the 10xxxxxx continuation pattern.
        assertInvalid(() -> decodeUtf8TwoBytes((byte) 0xc3, (byte) 'A', chars, 0));
    }

    @Test
    public void threeByteSequences() throws Exception {
        char[] chars = new char[2];
        // Offset 1 checks that the target index is used: 0x2000 | 0x80 | 0x2c = 0x20ac.
        decodeUtf8ThreeBytes((byte) 0xe2, (byte) 0x82, (byte) 0xac, chars, 1);
        assertEquals('\u20ac', chars[1]);
        assertInvalid(() -> decodeUtf8ThreeBytes((byte) 0xe0, (byte) 0x9f, (byte) 0xbf, chars, 0)); // overlong
        assertInvalid(() -> decodeUtf8ThreeBytes((byte) 0xed, (byte) 0xa0, (byte) 0x80, chars, 0)); // surrogate
        assertInvalid(() -> decodeUtf8ThreeBytes((byte) 0xe2, (byte) 0x82, (byte) 'A', chars, 0));
    }

    @Test
    public void fourByteSequencesGiveSurrogatePairs() throws Exception {
        char[] chars = new char[2];
        // The bytes give 0x1f600, which is above U+FFFF, so chars 0 and 1 both receive half of the
        // pair.
        decodeUtf8FourBytes((byte) 0xf0, (byte) 0x9f, (byte) 0x98, (byte) 0x80, chars, 0);
        assertEquals("\ud83d\ude00", new String(chars));
        assertInvalid(() -> decodeUtf8FourBytes((byte) 0xf0, (byte) 0x8f, (byte) 0xbf, (byte) 0xbf, chars, 0)); // overlong
        assertInvalid(() -> decodeUtf8FourBytes((byte) 0xf4, (byte) 0x90, (byte) 0x80, (byte) 0x80, chars, 0)); // past U+10FFFF
    }

    @Test
    public void byteClasses() {
        // 0xbf matches 10xxxxxx, but 0xc0 does not.
        assertFalse(isInvalidUtf8Continuation((byte) 0xbf));
        assertTrue(isInvalidUtf8Continuation((byte) 0xc0));
        assertTrue(isInvalidUtf8Trailing((byte) 'A'));
        assertTrue(isAsciiByte((byte) 0x7f));
        assertFalse(isNonNegativeByte((byte) 0x80));
    }

    private static void assertInvalid(org.junit.function.ThrowingRunnable decode) {
        assertEquals("Protocol message had invalid UTF-8.", assertThrows(ProtoParseException.class, decode).getMessage());
    }
}
