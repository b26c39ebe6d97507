package android.support.v4.media;

/** Message building: a prefix followed by a number. */
public final class d_2 {
    private d_2() {
    }

    public static String a(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }
}
