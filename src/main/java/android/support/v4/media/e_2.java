package android.support.v4.media;

/** Message building: a builder that starts with a prefix. */
public final class e_2 {
    private e_2() {
    }

    public static StringBuilder a(String prefix) {
        return new StringBuilder().append(prefix);
    }
}
