package androidx.fragment.app;

/** Message building: two labelled numbers. */
public final class z0_2 {
    private z0_2() {
    }

    public static String g(int capacity, String first, int firstValue, String second, int secondValue) {
        return new StringBuilder(capacity).append(first).append(firstValue).append(second).append(secondValue).toString();
    }
}
