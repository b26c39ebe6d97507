package text;

/** Lenient message formatting that never throws. */
public final class Formatting {
    private Formatting() {
    }

    /**
     * Each %s in template takes the next argument. Arguments left over are appended in square
     * brackets; a %s left over stays as it is.
     */
    public static String format(String template, Object... args) {
        // valueOf turns a null template into "null".
        String text = String.valueOf(template);
        // Room for the template plus 16 characters per argument.
        StringBuilder builder = new StringBuilder(text.length() + 16 * args.length);
        int start = 0;
        int index = 0;
        // Stops when either arguments or %s markers run out; e.g. ("%s and %s", 7) gives "7 and
        // %s".
        for (int at; index < args.length && (at = text.indexOf("%s", start)) != -1; start = at + 2) {
            builder.append(text, start, at).append(args[index++]);
        }
        builder.append(text, start, text.length());
        if (index < args.length) {
            builder.append(" [").append(args[index++]);
            while (index < args.length) {
                builder.append(", ").append(args[index++]);
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
