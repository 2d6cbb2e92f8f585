/*
 * Channel flow with two modes fixed at construction. Kind 0 runs a suspend Function2 against the
 * action. Kind 1 hands each FlowProducer of an Iterable, with one shared K8.D_2, to G8.D_2.r. b
 * does the work for the mode, f rebuilds the same mode with new context, capacity and overflow,
 * and h builds an I8.w_2 coroutine for kind 1 while kind 0 uses the base h.
 */
package app.flow2;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public class FlowBuilder extends K8.g_2 {
    /**
     * Selects the branch in b, f, h and toString. It must match the type stored in source, or the
     * casts there throw ClassCastException.
     */
    public final int kind;
    public final Object source;
    public FlowBuilder(Function2 function2, CoroutineContext context, int i, I8.a_2 bufferOverflow) {
        super(context, i, bufferOverflow);
        this.kind = 0;
        this.source = (p8.i_2)function2;
    }
    public FlowBuilder(Iterable iterable, CoroutineContext context, int i, I8.a_2 bufferOverflow) {
        super(context, i, bufferOverflow);
        this.kind = 1;
        this.source = iterable;
    }
    @Override
    public Object b(I8.x_2 action, n8.a_2 continuation) {
        switch (this.kind) {
            case 0:
                Object call = ((Function2) source).invoke((Object) action, continuation);
                // A suspending block passes COROUTINE_SUSPENDED upward, and any other return
                // becomes Unit, so the block's own value is not kept.
                return call == o8.a_2.COROUTINE_SUSPENDED ? call : Unit.a;
            default:
                // One K8.D_2 wraps the action and goes into every K8.o_2 built in the loop below.
                K8.D_2 scope = new K8.D_2(action);
                Iterator it = ((Iterable) source).iterator();
                while (it.hasNext()) {
                    // Each element must be a FlowProducer or the cast throws. An empty Iterable
                    // makes no calls and b returns Unit at once.
                    FlowProducer sharingFlow = (FlowProducer) it.next();
                    // Called once per flow, and the loop does not look at the result before moving
                    // on.
                    G8.D_2.r(action, null, null, new K8.o_2(sharingFlow, scope, null), 3);
                }
                return Unit.a;
        }
    }
    @Override
    public K8.g_2 f(CoroutineContext context, int i, I8.a_2 bufferOverflow2) {
        switch (this.kind) {
            case 0:
                return new FlowBuilder((Function2) source, context, i, bufferOverflow2);
            default:
                return new FlowBuilder((Iterable) source, context, i, bufferOverflow2);
        }
    }
    @Override
    public I8.w_2 h(G8.A_2 coroutineScope) {
        switch (this.kind) {
            case 1:
                K8.f_2 producerCoroutine = new K8.f_2(this, null);
                I8.a_2 bufferOverflow = I8.a_2.SUSPEND;
                G8.B_2 start = G8.B_2.DEFAULT;
                // The channel is built from the inherited field e, the number 4 and SUSPEND
                // overflow. The coroutine context merges the scope with the inherited field d.
                I8.h_2 channel = com.google.android.gms.internal.play_billing.q0_2.a(this.e, 4, bufferOverflow);
                CoroutineContext mergedContext = G8.v_2.b(coroutineScope, this.d);
                I8.w_2 producerCoroutine2 = new I8.w_2(mergedContext, channel);
                I8.w_2 coroutine = producerCoroutine2;
                // k0 receives DEFAULT start, the coroutine itself and the K8.f_2 block bound to
                // this builder, and then the coroutine is returned.
                coroutine.k0(start, coroutine, producerCoroutine);
                return coroutine;
            default:
                return super.h(coroutineScope);
        }
    }
    public String toString() {
        switch (this.kind) {
            case 0:
                // Only kind 0 puts the block's text in front of the base description.
                return "block[" + (p8.i_2) source + "] -> " + super.toString();
            default:
                return super.toString();
        }
    }
}
