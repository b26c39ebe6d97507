package classids;

import declarations.ClassifierDeclaration;
import declarations.Declaration;

public final class ClassIdUtils {
    private ClassIdUtils() {
    }

    /**
     * The class id: the package name with '/' between its parts, a '/', then the class names from
     * the outermost with '.' between them. Example: kotlin/collections/Map.Entry.
     */
    public static String classIdOf(ClassifierDeclaration declaration) {
        String relativeName = declaration.getName().toString();
        Declaration container = declaration.getContainer();
        // Walks outward through the enclosing classifiers, prefixing each name, and stops at the
        // first non-class container.
        for (; container instanceof ClassifierDeclaration; container = container.getContainer()) {
            relativeName = container.getName() + "." + relativeName;
        }
        String packageName = container == null ? "" : container.getName().toString();
        // An empty package name gives the class names alone, with no leading '/'.
        return packageName.isEmpty() ? relativeName : packageName.replace('.', '/') + "/" + relativeName;
    }
}
