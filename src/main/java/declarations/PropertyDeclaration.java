/*
 * A property: both a callable member and a variable declaration.
 */
package declarations;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

public interface PropertyDeclaration extends CallableMemberDescriptor, VariableDeclaration {
}
