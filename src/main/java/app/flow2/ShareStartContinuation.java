/*
 * Suspension frame for J8.p0_2.collect. The resumed value goes into value, not result. After
 * calling collect again with a null sink, it always returns COROUTINE_SUSPENDED.
 */
package app.flow2;

public final class ShareStartContinuation extends p8.c_2 {
    public J8.q0_2 state;
    public int label;
    public FlowSink sink;
    public G8.g0_2 flowState;
    public Object result;
    public Object value;
    public J8.p0_2 target;
    public final J8.p0_2 owner;
    public ShareStartContinuation(J8.p0_2 owner, n8.a_2 continuation) {
        super(continuation);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.label |= Integer.MIN_VALUE;
        this.owner.collect((FlowSink) null, this);
        return o8.a_2.COROUTINE_SUSPENDED;
    }
}
