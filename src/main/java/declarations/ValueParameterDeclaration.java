/*
 * A value parameter, described only by its type.
 */
package declarations;

public interface ValueParameterDeclaration {
    typesystem.TypeRef getType();
}
