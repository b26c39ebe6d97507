package callers;

/** A caller whose receiver is already bound. */
public interface BoundMemberCaller<M> extends MemberCaller<M> {
}
