package kotlin.reflect.jvm.internal.impl.descriptors;

/** A constructor: its dispatch receiver type stands for the receiver. */
public interface ConstructorDescriptor extends CallableMemberDescriptor {
}
