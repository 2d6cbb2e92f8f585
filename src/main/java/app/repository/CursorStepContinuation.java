/*
 * Resumption frame for FirestoreInsightsRepository.readPreviousQodHistory, which it calls again
 * with itself after storing the resumed result and flagging state.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CursorStepContinuation extends ContinuationImpl {
    public Object result;
    /**
     * Neither read nor written here.
     */
    public FirestoreInsightsRepository cursor;

    public final FirestoreInsightsRepository source;
    public int state;

    public CursorStepContinuation(FirestoreInsightsRepository firestoreInsightsRepository, ContinuationImpl continuation) {
        super(continuation);
        this.source = firestoreInsightsRepository;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The Integer.MIN_VALUE bit tells the suspend function it is being resumed through this
        // frame.
        this.state |= Integer.MIN_VALUE;
        return this.source.readPreviousQodHistory(this);
    }
}
