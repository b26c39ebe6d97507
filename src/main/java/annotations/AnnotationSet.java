package annotations;

/** The annotations on a type. The library's user hands them in. */
public interface AnnotationSet {
}
