package callers;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

/** Wraps a caller whose member takes or gives inline class values. */
public class InlineAwareCaller<M> implements MemberCaller<M> {
    public final CallableMemberDescriptor descriptor;
    /**
     * The wrapped caller. This class only stores it, with descriptor, and adds no behaviour of its
     * own.
     */
    public final MemberCaller<M> caller;
    public final boolean isDefault;

    public InlineAwareCaller(CallableMemberDescriptor descriptor, MemberCaller<M> caller, boolean isDefault) {
        this.descriptor = descriptor;
        this.caller = caller;
        this.isDefault = isDefault;
    }
}
