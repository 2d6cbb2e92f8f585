/*
 * Coroutine block that stops both sound generators held by a SessionTransitionController: stop2 on
 * the Binaural primaryFader, then stop3 on the IsochronicGenerator secondaryFader. Each call is
 * skipped when its field is null, and invoke runs a fresh copy through create at once without
 * suspending.
 */
package app.audio3;

import app.audio2.Binaural;
import app.audio2.IsochronicGenerator;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReleaseSessionAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SessionTransitionController this$0;

    public ReleaseSessionAction(SessionTransitionController sessionTransitionController, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sessionTransitionController;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The copy keeps the same controller, so each run reads that controller's current faders.
        return (Continuation) new ReleaseSessionAction(this.this$0, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((ReleaseSessionAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure in the resumed value is rethrown before either generator is stopped.
        ResultKt.throwOnFailure(obj);
        // The field is read when the block runs, so a fader replaced after creation is the one
        // stopped.
        Binaural binaural = this.this$0.primaryFader;
        if (binaural != null) {
            binaural.stop2();
        }
        // Handled after primaryFader, independently; a null primaryFader does not prevent this
        // stop.
        IsochronicGenerator isochronicGenerator = this.this$0.secondaryFader;
        if (isochronicGenerator != null) {
            isochronicGenerator.stop3();
            return Unit.INSTANCE;
        }
        // Reached only when secondaryFader is null; the block then returns null instead of Unit,
        // after stop2 has still run on primaryFader if that was present.
        return null;
    }
}
