/*
 * Checks the inline-class helpers of the verifier. wrapForInlineClass wraps a caller only when a
 * signature involves an inline class. getInlineClassType picks the receiver type. invokeUnboxed,
 * getJavaClassOfType and getUnboxMethod reach the value inside a boxed kotlin.UInt. The
 * substitution helpers rebuild types, and expandType follows bounds and underlying types. Small
 * stub descriptors (Member, Klass, Function, Constructor, Property) supply the declarations, and
 * the tests treat U_INT, which has an underlying property name, as inline and STRING, which has
 * none, as not. Model and Models form a tiny type system for expandType.
 */
package apksig;

import static apksig.ApkSignatureV2Verifier.*;
import static org.junit.Assert.*;

import annotations.AnnotationSet;
import callers.BoundMemberCaller;
import callers.InlineAwareCaller;
import callers.MemberCaller;
import declarations.ClassDeclaration;
import declarations.Declaration;
import declarations.PropertyDeclaration;
import declarations.ReceiverDeclaration;
import declarations.ValueParameterDeclaration;
import java.util.HashSet;
import java.util.List;
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor;
import naming.Identifier;
import org.junit.Test;
import reflection.ReflectionError;
import typemodel.SimpleTypeModel;
import typemodel.TypeConstructorModel;
import typemodel.TypeModel;
import typemodel.TypeParameterModel;
import typesystem.FlexibleTypeRef;
import typesystem.SimpleTypeRef;
import typesystem.TypeFactory;
import typesystem.TypeRef;
import typesystem.TypeSystemContext;

public class InlineClassTest {
    private static final AnnotationSet NO_ANNOTATIONS = new AnnotationSet() {
    };
    /**
     * KOTLIN is the root container, so U_INT resolves to the Java class kotlin.UInt, built from
     * container name plus class name, as the message at the Missing check shows for
     * no/such/Missing.
     */
    private static final Declaration KOTLIN = new Member("kotlin", null);
    private static final Klass U_INT = new Klass("UInt", KOTLIN, "data");
    private static final Klass STRING = new Klass("String", KOTLIN, null);
    /**
     * A caller with no overrides, used to see whether it comes back unchanged or wrapped.
     */
    private static final MemberCaller<Object> CALLER = new MemberCaller<>() {
    };

    @Test
    public void wrapsCallersOnlyWhereAnInlineClassIsInvolved() {
        BoundMemberCaller<Object> bound = new BoundMemberCaller<>() {
        };
        // A signature made only of STRING types leaves the caller untouched.
        assertSame(CALLER, wrapForInlineClass(CALLER, new Function(List.of(STRING.type), STRING.type, STRING.type, null), false));
        // A single inline parameter type is enough to wrap the caller, and the true argument is
        // kept as isDefault.
        InlineAwareCaller<?> wrapped = (InlineAwareCaller<?>) wrapForInlineClass(CALLER, new Function(List.of(U_INT.type), null, null, null), true);
        assertTrue(wrapped.isDefault);
        // An inline return type alone, or an inline extension receiver alone (next check), also
        // leads to wrapping.
        assertTrue(wrapForInlineClass(CALLER, new Function(List.of(), U_INT.type, null, null), false) instanceof InlineAwareCaller);
        Function extension = new Function(List.of(), null, U_INT.type, null);
        assertTrue(wrapForInlineClass(CALLER, extension, false) instanceof InlineAwareCaller);
        // A bound caller is left alone for an inline extension receiver, but it is wrapped for the
        // property below, whose owner U_INT is inline.
        assertSame(bound, wrapForInlineClass(bound, extension, false));
        assertTrue(wrapForInlineClass(bound, new Property("data", U_INT), false) instanceof InlineAwareCaller);
    }

    @Test
    public void receiverTypeComesFromTheExtensionThenTheDispatchReceiver() {
        // The extension receiver is chosen over the dispatch receiver when both exist.
        assertSame(U_INT.type, getInlineClassType(new Function(List.of(), null, U_INT.type, STRING.type)));
        // A constructor yields its dispatch type.
        assertSame(STRING.type, getInlineClassType(new Constructor(STRING.type)));
        // A property on U_INT yields U_INT through its dispatch receiver.
        assertSame(U_INT.type, getInlineClassType(new Property("other", U_INT)));
        // Without any receiver, there is no inline class type.
        assertNull(getInlineClassType(new Function(List.of(), null, null, null)));
    }

    @Test
    public void unboxesThroughTheInlineClassJavaClass() throws Exception {
        // Calls the static box-impl method reflectively to get a real boxed kotlin.UInt holding 7.
        Object boxed = kotlin.UInt.class.getDeclaredMethod("box-impl", int.class).invoke(null, 7);
        // With a U_INT extension receiver, the boxed value is unwrapped to the int 7.
        assertEquals(7, invokeUnboxed(boxed, new Function(List.of(), null, U_INT.type, null)));
        // For the underlying property "data" itself, and for a non-inline receiver on the next
        // line, the boxed object comes back unchanged.
        assertSame(boxed, invokeUnboxed(boxed, new Property("data", U_INT)));
        assertSame(boxed, invokeUnboxed(boxed, new Function(List.of(), null, STRING.type, null)));
        Klass missing = new Klass("Missing", new Member("no.such", null), "value");
        assertEquals("Class object for the class Missing cannot be found (classId=no/such/Missing)",
                assertThrows(ReflectionError.class, () -> getJavaClassOfType(missing.type)).getMessage());
        // java.lang.String has no unbox method, so the lookup fails with a ReflectionError.
        assertTrue(assertThrows(ReflectionError.class, () -> getUnboxMethod(String.class, null)).getMessage()
                .startsWith("No unbox method found in inline class: class java.lang.String"));
    }

    @Test
    public void substitutionKeepsUnchangedTypesAndRebuildsBothFlexibleBounds() {
        SimpleTypeRef simple = (SimpleTypeRef) U_INT.type;
        // The arguments and annotations match what the type already has (none, NO_ANNOTATIONS), so
        // the same instance comes back.
        assertSame(simple, substituteSimpleType(simple, List.of(), NO_ANNOTATIONS));
        // With null replacements, a simple type comes back as the same instance.
        assertSame(simple, substituteType(simple, null, null, null, 7));
        AnnotationSet annotations = new AnnotationSet() {
        };
        FlexibleTypeRef flexible = TypeFactory.flexibleType(simple, (SimpleTypeRef) STRING.type);
        // The first list replaces the lower bound's arguments, and the third list together with
        // the annotations rebuilds the upper bound, which keeps STRING as its declaration.
        FlexibleTypeRef result = (FlexibleTypeRef) substituteType(flexible, List.of("lower"), annotations, List.of("upper"), 0);
        assertEquals(List.of("lower"), result.lowerBound.getArguments());
        assertEquals(List.of("upper"), result.upperBound.getArguments());
        assertSame(annotations, result.upperBound.getAnnotations());
        assertSame(STRING, result.upperBound.getConstructor().getDeclaration());
        // A flexible type cannot be narrowed to a simple one.
        assertThrows(IllegalStateException.class, () -> asSimpleType(flexible));
    }

    @Test
    public void expandTypeFollowsBoundsAndInlineClassesAndStopsAtCycles() {
        // Int is primitive, T is a parameter bounded by Int, Name is inline over String, Wrapper
        // is inline over the primitive Int, and Cycle is inline over itself.
        Model integer = new Model("Int", null, null, true);
        Model string = new Model("String", null, null, false);
        Model parameter = new Model("T", integer, null, false);
        Model name = new Model("Name", null, string, false);
        Model wrapper = new Model("Wrapper", null, integer, false);
        Model cycle = new Model("Cycle", null, null, false);
        cycle.underlying = cycle;
        // A nullable parameter expands to its bound made nullable, giving "Int?".
        assertEquals("Int?", expand(parameter.nullable()));
        assertEquals("String", expand(name));
        // Expanding nullable Name yields its underlying String made nullable.
        assertEquals("String?", expand(name.nullable()));
        // A nullable inline class over a primitive is not expanded, so "Wrapper?" stays as it is.
        assertEquals("Wrapper?", expand(wrapper.nullable()));
        // Cycle is underlying to itself, so the visited set stops the expansion and the result is
        // null.
        assertEquals("null", expand(cycle));
    }

    private static String expand(Model type) {
        // Each expansion starts with an empty visited set.
        return String.valueOf(expandType(new Models(), type, new HashSet<>()));
    }

    private static class Member implements Declaration {
        private final Identifier name;
        private final Declaration container;

        Member(String name, Declaration container) {
            this.name = new Identifier(name);
            this.container = container;
        }

        @Override
        public Identifier getName() {
            return name;
        }

        @Override
        public Declaration getContainer() {
            return container;
        }
    }

    private static final class Klass extends Member implements ClassDeclaration {
        private final Identifier underlying;
        /**
         * The supplier refers back to this Klass, so its type's declaration is the Klass itself.
         * The type has no arguments and is not nullable.
         */
        final TypeRef type = TypeFactory.simpleType(NO_ANNOTATIONS, () -> this, List.of(), false, null, 0);

        Klass(String name, Declaration container, String underlying) {
            super(name, container);
            this.underlying = underlying == null ? null : new Identifier(underlying);
        }

        @Override
        public TypeRef getDefaultType() {
            return type;
        }

        @Override
        public Identifier getUnderlyingPropertyName() {
            return underlying;
        }
    }

    private static class Function implements kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor {
        private final List<TypeRef> parameters;
        private final TypeRef returnType;
        private final TypeRef extension;
        private final TypeRef dispatch;

        Function(List<TypeRef> parameters, TypeRef returnType, TypeRef extension, TypeRef dispatch) {
            this.parameters = parameters;
            this.returnType = returnType;
            this.extension = extension;
            this.dispatch = dispatch;
        }

        @Override
        public List<ValueParameterDeclaration> getValueParameters() {
            // Each parameter type becomes a lambda declaration that returns it.
            return parameters.stream().map(type -> (ValueParameterDeclaration) () -> type).toList();
        }

        @Override
        public TypeRef getReturnType() {
            return returnType;
        }

        @Override
        public ReceiverDeclaration getExtensionReceiver() {
            // A null receiver type means the function has no extension receiver; the dispatch
            // receiver below works the same way.
            return extension == null ? null : () -> extension;
        }

        @Override
        public ReceiverDeclaration getDispatchReceiver() {
            return dispatch == null ? null : () -> dispatch;
        }

        @Override
        public Declaration getContainer() {
            // Every stub function sits in KOTLIN, except Property, which overrides the container
            // with its owner.
            return KOTLIN;
        }
    }

    private static final class Constructor extends Function implements ConstructorDescriptor {
        Constructor(TypeRef dispatch) {
            super(List.of(), null, null, dispatch);
        }
    }

    private static final class Property extends Function implements PropertyDeclaration {
        private final Klass owner;
        private final Identifier name;

        Property(String name, Klass owner) {
            // A property returns STRING and has its owner's type as dispatch receiver.
            super(List.of(), STRING.type, null, owner.type);
            this.owner = owner;
            this.name = new Identifier(name);
        }

        @Override
        public Identifier getName() {
            return name;
        }

        @Override
        public Declaration getContainer() {
            return owner;
        }
    }

    /** A type of the test's type system; it is its own constructor when not nullable. */
    private static final class Model implements SimpleTypeModel, TypeConstructorModel, TypeParameterModel {
        final String name;
        final Model bound;
        Model underlying;
        final boolean primitive;
        /**
         * A non-nullable model is its own base. Nullable copies share the original's base, which
         * Models uses both as the type constructor and as the nullability test.
         */
        Model base = this;

        Model(String name, Model bound, Model underlying, boolean primitive) {
            this.name = name;
            this.bound = bound;
            this.underlying = underlying;
            this.primitive = primitive;
        }

        Model nullable() {
            // The copy keeps bound, underlying type and primitiveness, and only its name gains
            // "?".
            Model copy = new Model(name + "?", bound, underlying, primitive);
            copy.base = base;
            return copy;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final class Models implements TypeSystemContext {
        @Override
        public TypeConstructorModel typeConstructor(TypeModel type) {
            // T and T? share the base, so they share one constructor.
            return ((Model) type).base;
        }

        @Override
        public TypeParameterModel typeParameterOf(TypeConstructorModel constructor) {
            // Only models with a bound act as type parameters.
            return ((Model) constructor).bound == null ? null : (Model) constructor;
        }

        @Override
        public TypeModel upperBoundOf(TypeParameterModel parameter) {
            return ((Model) parameter).bound;
        }

        @Override
        public boolean isNullableType(TypeModel type) {
            return isMarkedNullable(type);
        }

        @Override
        public boolean isMarkedNullable(TypeModel type) {
            return ((Model) type).base != type;
        }

        @Override
        public TypeModel makeNullable(TypeModel type) {
            // An already nullable model is returned as is, and otherwise a new copy is made.
            return isMarkedNullable(type) ? type : ((Model) type).nullable();
        }

        @Override
        public boolean isInlineClass(TypeConstructorModel constructor) {
            // A model counts as an inline class exactly when it has an underlying type.
            return ((Model) constructor).underlying != null;
        }

        @Override
        public TypeModel underlyingTypeOf(TypeModel type) {
            return ((Model) type).underlying;
        }

        @Override
        public boolean isPrimitive(SimpleTypeModel type) {
            return ((Model) type).primitive;
        }
    }
}
