package kotlin.reflect.jvm.internal.impl.descriptors;

import java.util.List;

/** A function or property as the library's user describes it; the user hands it in. */
public interface CallableMemberDescriptor {
    List<declarations.ValueParameterDeclaration> getValueParameters();

    /** The return type, or null when it is not known. */
    typesystem.TypeRef getReturnType();

    /** The extension receiver, or null. */
    declarations.ReceiverDeclaration getExtensionReceiver();

    /** The dispatch receiver, or null. */
    declarations.ReceiverDeclaration getDispatchReceiver();

    /** The declaration that contains this one. */
    declarations.Declaration getContainer();
}
