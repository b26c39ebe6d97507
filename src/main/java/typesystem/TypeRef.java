package typesystem;

import java.util.List;

/** A type: a constructor applied to arguments, with annotations and nullability. */
public abstract class TypeRef {
    /**
     * A flexible type answers this and the other accessors from its lower bound.
     */
    public abstract TypeConstructor getConstructor();

    public abstract List getArguments();

    public abstract annotations.AnnotationSet getAnnotations();

    public abstract boolean isMarkedNullable();

    /** The simple or flexible type that this one stands for. */
    public abstract UnwrappedTypeRef unwrap();
}
