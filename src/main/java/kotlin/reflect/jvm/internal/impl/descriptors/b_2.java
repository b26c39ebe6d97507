package kotlin.reflect.jvm.internal.impl.descriptors;

/** A callable whose dispatch receiver type stands for the receiver, such as a constructor. */
public interface b_2 extends CallableMemberDescriptor {
}
