/*
 * Continuation that, when resumed, stores the result and calls MixRepository.addMix again with
 * itself.
 */
package app.mixes;

import coroutines.SuspendContinuation;

public final class ResultContinuation extends SuspendContinuation {
    public MixRepository L$0;
    public Object result;
    public int label;
    public final MixRepository this$0;

    public ResultContinuation(MixRepository mixRepository, SuspendContinuation continuation) {
        super(continuation);
        this.this$0 = mixRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The top bit of label is set before re-entering addMix, with null as the mix.
        return this.this$0.addMix(null, this);
    }
}
