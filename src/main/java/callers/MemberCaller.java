package callers;

/** Calls a member; M is the Java member it calls. */
public interface MemberCaller<M> {
}
