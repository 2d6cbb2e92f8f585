/*
 * Resumption frame for FirestoreAmbientRepo.fetchSoundList; it stores the resumed result, sets the
 * resume flag and calls fetchSoundList with itself.
 */
package app.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation2 extends ContinuationImpl {
    public Object result;

    public final FirestoreAmbientRepo source;
    public int state;

    public LoadContinuation2(FirestoreAmbientRepo firestoreAmbientRepo, ContinuationImpl continuation) {
        super(continuation);
        this.source = firestoreAmbientRepo;
    }

    @Override 
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit is the Kotlin marker that separates a resume from a fresh call.
        this.state |= Integer.MIN_VALUE;
        return this.source.fetchSoundList(this);
    }
}
