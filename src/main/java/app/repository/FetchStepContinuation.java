/*
 * Resumption frame for FirestoreAmbientRepo.downloadViaSignedUrl: on resume it saves the result,
 * sets the resume flag and calls the method with two nulls and itself.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchStepContinuation extends ContinuationImpl {
    public Object result;
    /**
     * key and entry are not read in this class; they sit on the frame across a suspension.
     */
    public String key;
    public J3.f_2 entry;

    public final FirestoreAmbientRepo source;
    public int state;

    public FetchStepContinuation(FirestoreAmbientRepo firestoreAmbientRepo, ContinuationImpl continuation) {
        super(continuation);
        this.source = firestoreAmbientRepo;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit tells the callee that this frame is being resumed.
        this.state |= Integer.MIN_VALUE;
        return this.source.downloadViaSignedUrl(null, null, this);
    }
}
