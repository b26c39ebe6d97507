package typesystem;

import annotations.AnnotationSet;

import java.util.List;

public final class TypeFactory {
    private TypeFactory() {
    }

    /** The refiner and defaultsMask arguments pick defaults in other type systems; here they change nothing. */
    public static SimpleTypeRef simpleType(AnnotationSet annotations, TypeConstructor constructor, List arguments, boolean nullable, Object refiner, int defaultsMask) {
        // refiner and defaultsMask are not read; calls differing only in them build the same
        // fields.
        return new SimpleTypeRef(annotations, constructor, arguments, nullable);
    }

    public static FlexibleTypeRef flexibleType(SimpleTypeRef lowerBound, SimpleTypeRef upperBound) {
        // The bounds are not checked against each other.
        return new FlexibleTypeRef(lowerBound, upperBound);
    }
}
