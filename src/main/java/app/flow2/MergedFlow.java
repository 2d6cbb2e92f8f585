/*
 * Combines several flows through a transform of fixed arity. The constructor sets kind 0, 1 or 2
 * from the function type (w8.o_2, w8.p_2 or w8.q_2). collect wraps that transform in a J8.S_2 and
 * passes it, with the sink, continuation and flows array, to K8.c_2.a.
 */
package app.flow2;

import kotlin.Unit;

public final class MergedFlow implements FlowProducer {
    /**
     * Records which constructor ran, because collect casts transform back to that function type.
     */
    public final int kind;
    public final FlowProducer[] flows;
    public final p8.i_2 transform;
    public MergedFlow(FlowProducer[] flows, w8.o_2 quadFunction) {
        this.kind = 0;
        this.flows = flows;
        this.transform = (p8.i_2)quadFunction;
    }
    public MergedFlow(FlowProducer[] flows, w8.p_2 quintFunction) {
        this.kind = 1;
        this.flows = flows;
        this.transform = (p8.i_2)quintFunction;
    }
    public MergedFlow(FlowProducer[] flows, w8.q_2 hexFunction) {
        this.kind = 2;
        this.flows = flows;
        this.transform = (p8.i_2)hexFunction;
    }
    public final Object collect(FlowSink flowSink, n8.a_2 continuation) {
        switch (this.kind) {
            case 0:
                J8.S_2 transformer = new J8.S_2(null, (w8.o_2) transform);
                // The flows array is passed in as given, so an empty or shared array reaches
                // K8.c_2.a unchanged.
                Object coroutineScopeBlock = K8.c_2.a(flowSink, continuation, transformer, flows);
                // Suspension is passed up as COROUTINE_SUSPENDED, and a finished call reports Unit
                // in place of its own result.
                return coroutineScopeBlock == o8.a_2.COROUTINE_SUSPENDED ? coroutineScopeBlock : Unit.a;
            case 1:
                transformer = new J8.S_2(null, (w8.p_2) transform);
                coroutineScopeBlock = K8.c_2.a(flowSink, continuation, transformer, flows);
                return coroutineScopeBlock == o8.a_2.COROUTINE_SUSPENDED ? coroutineScopeBlock : Unit.a;
            // Any kind other than 0 or 1 takes the w8.q_2 path. Only the third constructor sets
            // such a kind.
            default:
                transformer = new J8.S_2(null, (w8.q_2) transform);
                coroutineScopeBlock = K8.c_2.a(flowSink, continuation, transformer, flows);
                return coroutineScopeBlock == o8.a_2.COROUTINE_SUSPENDED ? coroutineScopeBlock : Unit.a;
        }
    }
}
