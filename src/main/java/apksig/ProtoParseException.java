package apksig;

/** Bytes that are not a valid protocol buffer message. */
public class ProtoParseException extends Exception {
    public ProtoParseException(String message) {
        super(message);
    }

    /**
     * A shared message for text fields whose bytes are not valid UTF-8.
     */
    public static ProtoParseException invalidUtf8() {
        return new ProtoParseException("Protocol message had invalid UTF-8.");
    }
}
