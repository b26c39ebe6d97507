package apksig;

/** Marks a class as a capability of the library; it has no members. */
public interface Capability {
}
