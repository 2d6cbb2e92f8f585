/*
 * Collects a ChannelFlowWrapper through a SwitchingSuspendInvoker wrapped around the caller's
 * sink. kind chooses the invoker mode: 5 for kind 0 and 14 for any other kind.
 */
package app.nordeza;

import app.flow2.ChannelFlowWrapper;
import app.flow2.FlowProducer;
import app.flow2.FlowSink;
import app.ui.callbacks.SwitchingSuspendInvoker;

public final class QuoteFlowWrapper implements FlowProducer {
    public final ChannelFlowWrapper upstream;
    /**
     * Any value other than 0 takes the mode 14 branch.
     */
    public final int kind;
    public QuoteFlowWrapper(ChannelFlowWrapper upstream, int kind) {
        this.kind = kind;
        this.upstream = upstream;
    }
    public final Object collect(FlowSink flowSink, kotlin.coroutines.Continuation continuation) {
        switch (this.kind) {
            case 0:
                SwitchingSuspendInvoker forwarder = new SwitchingSuspendInvoker((FlowSink) flowSink, 5);
                Object forwarded = this.upstream.collect(forwarder, (kotlin.coroutines.Continuation) continuation);
                // Returns COROUTINE_SUSPENDED only when upstream.collect suspended.
                return forwarded == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? forwarded : kotlin.Unit.INSTANCE;
            default:
                SwitchingSuspendInvoker invoker = new SwitchingSuspendInvoker((FlowSink) flowSink, 14);
                Object collected = this.upstream.collect(invoker, (kotlin.coroutines.Continuation) continuation);
                // ChannelFlowWrapper.collect returns COROUTINE_SUSPENDED on every path, so both
                // branches here return that value too.
                return collected == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED ? collected : kotlin.Unit.INSTANCE;
        }
    }
}
