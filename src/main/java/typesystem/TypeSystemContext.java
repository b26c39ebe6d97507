package typesystem;

import typemodel.SimpleTypeModel;
import typemodel.TypeConstructorModel;
import typemodel.TypeModel;
import typemodel.TypeParameterModel;

/** Answers questions about types of a type system. The library's user hands it in. */
public interface TypeSystemContext {
    TypeConstructorModel typeConstructor(TypeModel type);

    /** The type parameter that constructor stands for, or null. */
    TypeParameterModel typeParameterOf(TypeConstructorModel constructor);

    /**
     * Takes a parameter from typeParameterOf, which may give null first.
     */
    TypeModel upperBoundOf(TypeParameterModel parameter);

    boolean isNullableType(TypeModel type);

    boolean isMarkedNullable(TypeModel type);

    TypeModel makeNullable(TypeModel type);

    boolean isInlineClass(TypeConstructorModel constructor);

    /** The type of an inline class's underlying property, or null when it is not known. */
    TypeModel underlyingTypeOf(TypeModel type);

    /**
     * Takes a simple type only, unlike the other queries here.
     */
    boolean isPrimitive(SimpleTypeModel type);
}
