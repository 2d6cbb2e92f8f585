/*
 * Resumption frame for the static FirestoreAmbientRepo.resolveSound, which it calls with the
 * stored repository, two nulls and itself after recording the result.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResponseContinuation extends ContinuationImpl {
    public Object result;
    /**
     * key and response are not used in this class; they remain on the frame while the call is
     * suspended.
     */
    public String key;
    public com.google.android.gms.internal.measurement.C1_2 response;

    public final FirestoreAmbientRepo source;
    public int state;

    public ResponseContinuation(FirestoreAmbientRepo firestoreAmbientRepo, ContinuationImpl continuation) {
        super(continuation);
        this.source = firestoreAmbientRepo;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit tells resolveSound it is being resumed.
        this.state |= Integer.MIN_VALUE;
        return FirestoreAmbientRepo.resolveSound(this.source, null, null, this);
    }
}
