package naming;

/** A declaration's name; two identifiers with the same text are equal. */
public final class Identifier {
    private final String name;

    public Identifier(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Identifier && ((Identifier) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        // Hashes the same text that equals compares, so equal identifiers share a hash and work as
        // set members.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
