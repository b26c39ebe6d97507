package reflection;

import declarations.ClassDeclaration;

public final class JavaClassMapping {
    private JavaClassMapping() {
    }

    /** Loads the Java class that the declaration's class id names, or gives null when none loads. */
    public static Class toJavaClass(ClassDeclaration declaration) {
        String classId = classids.ClassIdUtils.classIdOf(declaration);
        // Everything up to the last '/' is the package; e.g. "a/b/Outer.Inner" becomes
        // "a.b.Outer$Inner". With no '/', packageEnd is 0 and the whole id is the class part.
        int packageEnd = classId.lastIndexOf('/') + 1;
        String binaryName = classId.substring(0, packageEnd).replace('/', '.') + classId.substring(packageEnd).replace('.', '$');
        try {
            // false: the class is loaded without running its static initializers.
            return Class.forName(binaryName, false, JavaClassMapping.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
