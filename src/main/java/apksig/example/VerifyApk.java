package apksig.example;

import apksig.ApkSignatureV2Verifier;

import java.security.cert.X509Certificate;

/** Verifies the APK Signature Scheme v2 signature of the APK at the given path and prints each signer. */
public final class VerifyApk {
    private VerifyApk() {
    }

    public static void main(String[] args) throws Exception {
        X509Certificate[][] signers = ApkSignatureV2Verifier.verifyApk(args[0]);
        for (int i = 0; i < signers.length; i++) {
            // Prints only the subject of each signer's first certificate, numbering signers from
            // 1.
            System.out.println("Signer #" + (i + 1) + ": " + signers[i][0].getSubjectX500Principal());
        }
    }
}
