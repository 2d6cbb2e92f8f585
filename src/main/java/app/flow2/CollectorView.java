/*
 * Exposes a MutableCollector as a FlowProducer. collect passes the sink and continuation straight
 * to the source, and e always builds a new flow through J8.c0_2.s with the requested context,
 * capacity and overflow.
 */
package app.flow2;

import kotlin.coroutines.CoroutineContext;

public final class CollectorView implements J8.Y_2, FlowProducer, K8.x_2 {
    public final MutableCollector source;
    public CollectorView(MutableCollector source) {
        this.source = source;
    }
    public final Object collect(FlowSink sink, n8.a_2 continuation) {
        return this.source.collect(sink, continuation);
    }
    public final FlowProducer e(CoroutineContext context, int capacity, I8.a_2 overflow) {
        return J8.c0_2.s(this, context, capacity, overflow);
    }
}
