/*
 * Resumption frame for FirestoreInsightsRepository.recordPreviousQod: resuming records the result,
 * flags state and re-enters the method with a null first argument and this frame.
 */
package app.repository;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ItemsContinuation extends ContinuationImpl {
    public Object result;
    /**
     * items, owner and key are untouched here; they remain on the frame between suspensions.
     */
    public ArrayList items;
    public FirestoreInsightsRepository owner;
    public String key;

    public final FirestoreInsightsRepository source;
    public int state;

    public ItemsContinuation(FirestoreInsightsRepository firestoreInsightsRepository, ContinuationImpl continuation) {
        super(continuation);
        this.source = firestoreInsightsRepository;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resume, not a first call.
        this.state |= Integer.MIN_VALUE;
        return this.source.recordPreviousQod(null, this);
    }
}
