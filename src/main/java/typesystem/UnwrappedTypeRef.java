package typesystem;

/** A type that stands for itself: simple or flexible. */
public abstract class UnwrappedTypeRef extends TypeRef {
    /**
     * Package-private, so only classes in this package can extend it.
     */
    UnwrappedTypeRef() {
    }

    /**
     * final: unwrapping always stops at a simple or flexible type.
     */
    @Override
    public final UnwrappedTypeRef unwrap() {
        return this;
    }
}
