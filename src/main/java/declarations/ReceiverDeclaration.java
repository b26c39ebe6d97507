/*
 * A receiver, described only by its type.
 */
package declarations;

public interface ReceiverDeclaration {
    typesystem.TypeRef getType();
}
