/*
 * Decides whether declarations and types involve inline classes, where a class counts as inline
 * exactly when it names an underlying property. isUnderlyingProperty adds a name match against the
 * containing class. involvesInlineClass applies that test to property descriptors, and
 * isInlineClassType reaches the class through the type's constructor.
 */
package inlineclasses;

import declarations.ClassDeclaration;
import declarations.Declaration;
import declarations.PropertyDeclaration;
import declarations.VariableDeclaration;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

public final class InlineClassChecks {
    private InlineClassChecks() {
    }

    /** True for the underlying property of an inline class, whose getter reads the unboxed value. */
    public static boolean involvesInlineClass(CallableMemberDescriptor descriptor) {
        return descriptor instanceof PropertyDeclaration && isUnderlyingProperty((VariableDeclaration) descriptor);
    }

    public static boolean isInlineClassType(typesystem.TypeRef type) {
        return isInlineClass(type.getConstructor().getDeclaration());
    }

    public static boolean isInlineClass(Declaration declaration) {
        // A null declaration, any non-class declaration or a null underlying name all give false.
        return declaration instanceof ClassDeclaration && ((ClassDeclaration) declaration).getUnderlyingPropertyName() != null;
    }

    public static boolean isUnderlyingProperty(VariableDeclaration variable) {
        Declaration container = variable.getContainer();
        // isInlineClass runs first, so the cast only happens on an inline ClassDeclaration; a
        // property of an ordinary class gives false.
        return isInlineClass(container) && variable.getName().equals(((ClassDeclaration) container).getUnderlyingPropertyName());
    }
}
