package declarations;

/** A class or another declaration that a type can name. */
public interface ClassifierDeclaration extends Declaration {
}
