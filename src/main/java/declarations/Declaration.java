package declarations;

/** A declaration that the library's user hands in. */
public interface Declaration {
    /**
     * For a package this is the full dotted name, which ClassIdUtils relies on.
     */
    naming.Identifier getName();

    /** The declaration that contains this one, or null at the top. A package's name is its full name. */
    Declaration getContainer();
}
