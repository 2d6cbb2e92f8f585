package app.nordeza;

import app.flow2.ChannelFlowWrapper;
import app.flow2.FlowProducer;
import app.flow2.FlowSink;
import app.ui.callbacks.SwitchingSuspendInvoker;

/**
 * Forwards upstream to the caller's sink through a SwitchingSuspendInvoker. kind picks its mode
 * argument.
 */
public final class QuoteFlowWrapper implements FlowProducer {
    public final ChannelFlowWrapper upstream;
    public final int kind;
    public QuoteFlowWrapper(ChannelFlowWrapper upstream, int kind) {
        this.kind = kind;
        this.upstream = upstream;
    }
    public final Object collect(FlowSink flowSink, n8.a_2 continuation) {
        switch (this.kind) {
            case 0:
                // kind 0 passes 5. Every other kind passes 14.
                SwitchingSuspendInvoker forwarder = new SwitchingSuspendInvoker((FlowSink) flowSink, 5);
                this.upstream.collect(forwarder, (n8.a_2) continuation);
                // Returns COROUTINE_SUSPENDED whatever upstream.collect returned.
                return o8.a_2.COROUTINE_SUSPENDED;
            default:
                SwitchingSuspendInvoker invoker = new SwitchingSuspendInvoker((FlowSink) flowSink, 14);
                this.upstream.collect(invoker, (n8.a_2) continuation);
                return o8.a_2.COROUTINE_SUSPENDED;
        }
    }
}
