package apksig;

/** The file is not laid out as an APK with an APK Signing Block. */
public class ApkParseException extends Exception {
    /**
     * Carries only a message; there is no cause to chain.
     */
    public ApkParseException(String message) {
        super(message);
    }
}
