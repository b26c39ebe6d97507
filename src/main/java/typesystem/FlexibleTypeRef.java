/*
 * Represents a type bounded below and above, keeping both bounds public. Every TypeRef query
 * delegates to lowerBound, so the upper bound changes nothing read through TypeRef. unwrap returns
 * the object itself.
 */
package typesystem;

import annotations.AnnotationSet;

import java.util.List;

/** A type known only between two bounds; it reads as its lower bound. Made by TypeFactory.flexibleType. */
public final class FlexibleTypeRef extends UnwrappedTypeRef {
    public final SimpleTypeRef lowerBound;
    public final SimpleTypeRef upperBound;

    FlexibleTypeRef(SimpleTypeRef lowerBound, SimpleTypeRef upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    @Override
    public TypeConstructor getConstructor() {
        return lowerBound.getConstructor();
    }

    @Override
    public List getArguments() {
        return lowerBound.getArguments();
    }

    @Override
    public AnnotationSet getAnnotations() {
        return lowerBound.getAnnotations();
    }

    @Override
    public boolean isMarkedNullable() {
        return lowerBound.isMarkedNullable();
    }
}
