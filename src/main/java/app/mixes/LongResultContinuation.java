/*
 * Continuation that, when resumed, records the result and calls MixRepository.addMixAndGetId again
 * with itself.
 */
package app.mixes;

import coroutines.SuspendContinuation;

public final class LongResultContinuation extends SuspendContinuation {
    public MixRepository L$0;
    public long J$0;
    public Object result;
    public int label;
    public final MixRepository this$0;

    public LongResultContinuation(MixRepository mixRepository, SuspendContinuation continuation) {
        super(continuation);
        this.this$0 = mixRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label before re-entering addMixAndGetId, with null as the mix and
        // this object as the continuation.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.addMixAndGetId(null, this);
    }
}
