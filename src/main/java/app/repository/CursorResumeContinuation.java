/*
 * Resumption frame for FirestoreInsightsRepository.clearPreviousQod: resuming saves the result,
 * sets the resume flag and re-enters clearPreviousQod with this frame.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CursorResumeContinuation extends ContinuationImpl {
    public Object result;
    /**
     * Not used by this class itself.
     */
    public FirestoreInsightsRepository cursor;

    public final FirestoreInsightsRepository source;
    public int state;

    public CursorResumeContinuation(FirestoreInsightsRepository firestoreInsightsRepository, ContinuationImpl continuation) {
        super(continuation);
        this.source = firestoreInsightsRepository;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit in state marks this as a resume, not a fresh call.
        this.state |= Integer.MIN_VALUE;
        return this.source.clearPreviousQod(this);
    }
}
