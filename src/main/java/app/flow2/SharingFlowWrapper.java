/*
 * Collects an upstream SharingProducer through a SwitchingSuspendInvoker wrapped around the
 * caller's sink. kind picks the invoker's mode: 9 for kind 0 and 17 for any other kind.
 */
package app.flow2;

import app.ui.callbacks.SwitchingSuspendInvoker;
import kotlin.Unit;

public final class SharingFlowWrapper implements FlowProducer {
    public final int kind;
    public final SharingProducer upstream;
    public SharingFlowWrapper(SharingProducer upstream, int kind) {
        this.kind = kind;
        this.upstream = upstream;
    }
    public final Object collect(FlowSink flowSink, n8.a_2 continuation) {
        switch (this.kind) {
            case 0:
                SwitchingSuspendInvoker invoker = new SwitchingSuspendInvoker((FlowSink)flowSink, 9);
                Object obj = this.upstream.collect((FlowSink)invoker, (n8.a_2)continuation);
                // Returns COROUTINE_SUSPENDED when the upstream suspends, or Unit otherwise. The
                // upstream's own result is not passed on.
                return obj == o8.a_2.COROUTINE_SUSPENDED ? obj : Unit.a;
            default:
                invoker = new SwitchingSuspendInvoker((FlowSink)flowSink, 17);
                obj = this.upstream.collect((FlowSink)invoker, (n8.a_2)continuation);
                return obj == o8.a_2.COROUTINE_SUSPENDED ? obj : Unit.a;
        }
    }
}
