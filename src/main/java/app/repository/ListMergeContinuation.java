/*
 * Resumption frame for the static MixRepository.buildMixes, which it calls with the stored
 * repository, null and itself after saving the resumed result.
 */
package app.repository;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListMergeContinuation extends ContinuationImpl {
    public Object result;
    /**
     * first, second and cursor are not read in this class.
     */
    public List first;
    public List second;
    public MixRepository cursor;

    public final MixRepository source;
    public int state;

    public ListMergeContinuation(MixRepository mixRepository, ContinuationImpl continuation) {
        super(continuation);
        this.source = mixRepository;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE flags the resume and keeps the label bits.
        this.state |= Integer.MIN_VALUE;
        return MixRepository.buildMixes(this.source, null, this);
    }
}
