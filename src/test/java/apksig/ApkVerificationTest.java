/*
 * Runs ApkSignatureV2Verifier against APK files under src/test/resources/apks and against
 * hand-built byte inputs. It verifies two signed APKs and reads back each signer's subject. It
 * also locates the v2 block inside a raw file by walking the ZIP and signing-block structures. The
 * remaining tests show that a changed byte fails the digest, that non-ZIP and unsigned ZIP input
 * fail with ApkParseException, and which signature a signer block keeps.
 */
package apksig;

import static apksig.ApkSignatureV2Verifier.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApkVerificationTest {
    private static final String APKS = "src/test/resources/apks/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void verifiesSignedApksAndGivesTheirSigners() throws Exception {
        assertSigner(APKS + "signed-rsa.apk", "CN=RSA Test Signer,O=apksig");
        // This one holds 1.5 MB of content, so its digests run over several 1 MiB chunks.
        assertSigner(APKS + "signed-ec-large.apk", "CN=EC Test Signer,O=apksig");
        // A caller may hand verifySigners the record inside a larger buffer: here the whole file.
        ByteBuffer apk = ByteBuffer.wrap(Files.readAllBytes(Paths.get(APKS + "signed-rsa.apk"))).order(ByteOrder.LITTLE_ENDIAN);
        // With no archive comment, the EOCD record is the file's last 22 bytes, and offset 16
        // inside it holds the central directory's start.
        int eocd = apk.capacity() - 22;
        int centralDir = apk.getInt(eocd + 16);
        // The 8 bytes at centralDir - 24 give the signing block's size, which excludes the block's
        // own leading 8-byte size field; subtracting both from centralDir gives the block's start.
        int signingBlock = centralDir - 8 - (int) apk.getLong(centralDir - 24);
        // Entries begin after that leading size field. Each holds an 8-byte length, then a 4-byte
        // ID and the value, and the loop advances by 8 plus the length until the ID is 0x7109871a.
        int entry = signingBlock + 8;
        while (apk.getInt(entry + 8) != 0x7109871a) {
            entry += 8 + (int) apk.getLong(entry);
        }
        // The slice starts 12 bytes in, past the length and ID, and ends at the entry's end, so it
        // holds only the value; slice resets byte order to big-endian, so little-endian is set
        // again.
        ByteBuffer v2Block = apk.duplicate().limit(entry + 8 + (int) apk.getLong(entry)).position(entry + 12).slice().order(ByteOrder.LITTLE_ENDIAN);
        try (RandomAccessFile file = new RandomAccessFile(APKS + "signed-rsa.apk", "r")) {
            SignatureInfo info = new SignatureInfo(v2Block, signingBlock, centralDir, eocd, apk.position(eocd));
            assertEquals(1, verifySigners(file.getChannel(), info).length);
        }
    }

    @Test
    public void changedContentFailsTheDigestCheck() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get(APKS + "signed-rsa.apk"));
        // Flipping one bit leaves the ZIP structure readable, so verification gets as far as
        // comparing digests instead of failing to parse.
        apk[10] ^= 1; // the first entry's modification time, which the content digest covers
        String path = write(apk);
        SecurityException e = assertThrows(SecurityException.class, () -> verifyApk(path));
        assertEquals("SHA-256 digest of contents did not verify", e.getMessage());
    }

    @Test
    public void fileThatIsNoSignedZipFailsWithApkParseException() throws Exception {
        String text = write("not a ZIP archive, just some text".getBytes());
        // 33 is the byte length of the text written above.
        assertEquals("Not an APK file: ZIP End of Central Directory record not found in file with 33 bytes",
                assertThrows(ApkParseException.class, () -> verifyApk(text)).getMessage());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("hello.txt"));
            out.write("hello from an unsigned archive".getBytes());
            out.setComment("a comment makes the record search look further back");
        }
        String unsigned = write(zip.toByteArray());
        // This archive parses as a ZIP, so the failure moves on to the missing signing block.
        assertEquals("No APK Signing Block before ZIP Central Directory",
                assertThrows(ApkParseException.class, () -> verifyApk(unsigned)).getMessage());
    }

    @Test
    public void signerKeepsTheFirstSupportedSignatureUnlessALaterOneHasAStrongerDigest() throws Exception {
        // 259 and 260 give the same result in either order, while 259 followed by 769 keeps a
        // different algorithm; an ID with no support and an empty list each give their own
        // message.
        assertEquals("Failed to verify SHA512withRSA signature", signerFailure(259, 260));
        assertEquals("Failed to verify SHA512withRSA signature", signerFailure(260, 259));
        assertEquals("Failed to verify SHA256withRSA signature", signerFailure(259, 769));
        assertEquals("No supported signatures found", signerFailure(0x999));
        assertEquals("No signatures found", signerFailure());
    }

    private static void assertSigner(String path, String subject) throws Exception {
        X509Certificate[][] signers = verifyApk(path);
        assertEquals(1, signers.length);
        assertEquals(subject, signers[0][0].getSubjectX500Principal().getName());
    }

    /** Verifies a signer block whose signatures are 4 zero bytes under each algorithm, giving the failure. */
    private static String signerFailure(int... algorithms) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        byte[] publicKey = generator.generateKeyPair().getPublic().getEncoded();
        // Capacity is 16 + 16n + key length: 4 bytes each for the signed-data length, its 4-byte
        // content, the signatures length and the key length, plus 16 per signature entry; two
        // algorithms give 48 plus the key.
        ByteBuffer signer = ByteBuffer.allocate(16 + 16 * algorithms.length + publicKey.length).order(ByteOrder.LITTLE_ENDIAN);
        // Signed data is 4 bytes holding a zero int, followed by the signatures sequence length.
        signer.putInt(4).putInt(0).putInt(16 * algorithms.length);
        for (int algorithm : algorithms) {
            // Each entry has length 12, the algorithm ID, a signature length of 4 and four zero
            // bytes as the signature, so verification fails and its message names the algorithm
            // that was kept.
            signer.putInt(12).putInt(algorithm).putInt(4).putInt(0);
        }
        // flip sets the limit to the bytes written and rewinds to 0 for reading.
        signer.putInt(publicKey.length).put(publicKey).flip();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return assertThrows(SecurityException.class, () -> verifySigner(signer, new HashMap<>(), factory)).getMessage();
    }

    private String write(byte[] bytes) throws Exception {
        // Files go into the rule's temporary folder, which JUnit deletes after each test.
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);
        return file.getPath();
    }
}
