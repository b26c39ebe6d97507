/*
 * Holds a type's annotations, constructor, arguments and nullability in final fields and returns
 * them unchanged. Nothing is validated or copied, so the arguments list stays shared with whoever
 * passed it in. replaceAnnotations builds a new instance with only the annotations swapped,
 * leaving this one as it was.
 */
package typesystem;

import annotations.AnnotationSet;

import java.util.List;

/** A type made by TypeFactory.simpleType. */
public final class SimpleTypeRef extends UnwrappedTypeRef {
    private final AnnotationSet annotations;
    private final TypeConstructor constructor;
    private final List arguments;
    private final boolean nullable;

    SimpleTypeRef(AnnotationSet annotations, TypeConstructor constructor, List arguments, boolean nullable) {
        this.annotations = annotations;
        this.constructor = constructor;
        this.arguments = arguments;
        this.nullable = nullable;
    }

    @Override
    public TypeConstructor getConstructor() {
        return constructor;
    }

    @Override
    public List getArguments() {
        return arguments;
    }

    @Override
    public AnnotationSet getAnnotations() {
        return annotations;
    }

    @Override
    public boolean isMarkedNullable() {
        return nullable;
    }

    public SimpleTypeRef replaceAnnotations(AnnotationSet newAnnotations) {
        return new SimpleTypeRef(newAnnotations, constructor, arguments, nullable);
    }
}
