package android.support.v4.media;

/** Message building: appends three strings to a builder. */
public final class g_2 {
    private g_2() {
    }

    public static String f(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }
}
