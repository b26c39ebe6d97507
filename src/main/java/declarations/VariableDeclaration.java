/*
 * A declaration of a variable, adding nothing to Declaration.
 */
package declarations;

public interface VariableDeclaration extends Declaration {
}
