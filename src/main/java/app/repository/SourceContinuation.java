/*
 * Resumption frame for MixRepository.findMix: on resume it keeps the result, sets the resume flag
 * and calls findMix with null and itself.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceContinuation extends ContinuationImpl {
    public Object result;
    /**
     * Not read here; it is kept on the frame across a suspension.
     */
    public String key;

    public final MixRepository source;
    public int state;

    public SourceContinuation(MixRepository mixRepository, ContinuationImpl continuation) {
        super(continuation);
        this.source = mixRepository;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume, not a fresh call.
        this.state |= Integer.MIN_VALUE;
        return this.source.findMix(null, this);
    }
}
