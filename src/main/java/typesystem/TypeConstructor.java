package typesystem;

/** What a type is built from: the declaration it names. The library's user hands it in. */
public interface TypeConstructor {
    /**
     * InlineClassChecks tests this declaration to tell whether a type is an inline class.
     */
    declarations.ClassifierDeclaration getDeclaration();
}
