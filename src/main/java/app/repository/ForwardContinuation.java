/*
 * Resumption frame for MixRepository.awaitMixes, which it calls again with itself after storing
 * the resumed result and flagging state.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ForwardContinuation extends ContinuationImpl {
    public Object result;

    public final MixRepository source;
    public int state;

    public ForwardContinuation(MixRepository mixRepository, ContinuationImpl continuation) {
        super(continuation);
        this.source = mixRepository;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting Integer.MIN_VALUE marks the frame as resumed, the Kotlin suspend convention.
        this.state |= Integer.MIN_VALUE;
        return this.source.awaitMixes(this);
    }
}
