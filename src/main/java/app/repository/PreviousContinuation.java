/*
 * Resumption frame for MixRepository.syncWhenReady: resuming saves the result, flags state and
 * calls syncWhenReady with this frame.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PreviousContinuation extends ContinuationImpl {
    public Object result;
    /**
     * Untouched here; it only sits on the frame.
     */
    public MixRepository cursor;

    public final MixRepository source;
    public int state;

    public PreviousContinuation(MixRepository mixRepository, ContinuationImpl continuation) {
        super(continuation);
        this.source = mixRepository;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the Kotlin resume marker without disturbing the lower state bits.
        this.state |= Integer.MIN_VALUE;
        return this.source.syncWhenReady(this);
    }
}
