package apksig;

/** A media container's bytes are not as its format requires. */
public class ContainerParseException extends Exception {
    private ContainerParseException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The only way to build one, since the constructor is private.
     */
    public static ContainerParseException malformed(String message, Throwable cause) {
        return new ContainerParseException(message, cause);
    }
}
