package declarations;

/**
 * A class. getUnderlyingPropertyName tells inline classes apart from the rest.
 */
public interface ClassDeclaration extends ClassifierDeclaration {
    typesystem.TypeRef getDefaultType();

    /** The name of an inline class's underlying property; null for any other class. */
    naming.Identifier getUnderlyingPropertyName();
}
