package apksig;

/** Told by ApkSignatureV2Verifier.handle that it changed. */
public interface Notifiable {
    /**
     * Carries no detail of what changed, only that something did.
     */
    void notifyChanged();
}
