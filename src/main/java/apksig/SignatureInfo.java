package apksig;

import java.nio.ByteBuffer;

/** Where the APK Signature Scheme v2 block and the ZIP sections around it lie. */
public class SignatureInfo {
    public final ByteBuffer signatureBlock;
    /**
     * Byte offsets from the start of the APK file. In an APK the signing block, central directory
     * and EOCD come in that order.
     */
    public final long signingBlockOffset;
    public final long centralDirOffset;
    public final long eocdOffset;
    public final ByteBuffer eocd;

    public SignatureInfo(ByteBuffer signatureBlock, long signingBlockOffset, long centralDirOffset, long eocdOffset, ByteBuffer eocd) {
        this.signatureBlock = signatureBlock;
        this.signingBlockOffset = signingBlockOffset;
        this.centralDirOffset = centralDirOffset;
        this.eocdOffset = eocdOffset;
        this.eocd = eocd;
    }
}
