/*
 * Suspension frame for J8.b0.m that holds the sink, flow state, target and PendingSlotAllocator.
 * On resume it calls m with a null sink and itself, then returns COROUTINE_SUSPENDED whatever m
 * returned.
 */
package app.flow2;

public final class ShareCollectContinuation extends p8.c_2 {
    public int label;
    public FlowSink sink;
    public G8.g0_2 flowState;
    public Object result;
    public J8.b0 target;
    public PendingSlotAllocator allocator;
    public final J8.b0 owner;
    public ShareCollectContinuation(J8.b0 owner, n8.a_2 continuation) {
        super(continuation);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        J8.b0.m(this.owner, (FlowSink) null, this);
        return o8.a_2.COROUTINE_SUSPENDED;
    }
}
