/*
 * Resumption frame for FirestoreAmbientRepo.waitForGateAndPrefetch, which it calls again with
 * itself after saving the result and setting the resume flag.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerContinuation extends ContinuationImpl {
    public Object result;
    /**
     * Not read or written in this class.
     */
    public FirestoreAmbientRepo cursor;

    public final FirestoreAmbientRepo source;
    public int state;

    public OwnerContinuation(FirestoreAmbientRepo firestoreAmbientRepo, ContinuationImpl continuation) {
        super(continuation);
        this.source = firestoreAmbientRepo;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this frame as resumed.
        this.state |= Integer.MIN_VALUE;
        return this.source.waitForGateAndPrefetch(this);
    }
}
