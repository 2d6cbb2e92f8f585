/*
 * Adapts a J8.V_2 source to FlowProducer. collect casts the source to J8.p0_2 and collects it into
 * the given sink, and e decides whether a buffering request needs a new flow.
 */
package app.flow2;

import kotlin.coroutines.CoroutineContext;

public final class ChannelFlowWrapper implements SharingProducer, FlowProducer, K8.x_2 {
    public final J8.V_2 source;
    public ChannelFlowWrapper(J8.V_2 source) {
        this.source = source;
    }
    public final Object collect(FlowSink flowSink, n8.a_2 continuation) {
        J8.p0_2 sharedFlow = (J8.p0_2) this.source;
        sharedFlow.collect(flowSink, continuation);
        return o8.a_2.COROUTINE_SUSPENDED;
    }
    public final FlowProducer e(CoroutineContext context, int capacity, I8.a_2 overflow) {
        // Capacity 0, 1 or -2 with DROP_OLDEST returns this unchanged. Any other case, such as
        // capacity 64 or capacity 1 with SUSPEND, goes through J8.c0_2.s.
        return capacity >= 0 && capacity < 2 || capacity == -2 ? overflow == I8.a_2.DROP_OLDEST ? this : J8.c0_2.s(this, context, capacity, overflow) : J8.c0_2.s(this, context, capacity, overflow);
    }
}
