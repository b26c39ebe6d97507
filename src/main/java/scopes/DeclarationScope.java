package scopes;

import java.util.Set;

/** A scope of declarations. The library's user hands it in. */
public interface DeclarationScope {
    /** The names declared in the scope, or null when they are not known. */
    Set<naming.Identifier> getNames();
}
