package kotlin.reflect.jvm.internal.impl.descriptors;

import java.util.List;

/** A function or property as the library's user describes it; the user hands it in. */
public interface CallableMemberDescriptor {
    /** The value parameters. */
    List<declarations.ValueParameterDeclaration> j();

    /** The return type, or null when it is not known. */
    typesystem.TypeRef i();

    /** The extension receiver, or null. */
    declarations.ReceiverDeclaration x0();

    /** The dispatch receiver, or null. */
    declarations.ReceiverDeclaration r0();

    /** The declaration that contains this one. */
    declarations.Declaration c();
}
