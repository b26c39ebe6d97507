package support;

/** A Vorbis comment header: the vendor string and the comments. */
public class CommentHeader {
    public final String vendor;
    /**
     * Kept as given; the array is not copied.
     */
    public final String[] comments;

    /** The third argument is reserved; the library passes null. */
    public CommentHeader(String vendor, String[] comments, Object reserved) {
        this.vendor = vendor;
        this.comments = comments;
    }
}
