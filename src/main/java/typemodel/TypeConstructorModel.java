package typemodel;

/** Marks a type system's own objects for TypeSystemContext. */
public interface TypeConstructorModel {
}
