/*
 * Coroutine block that sets both generators of a SessionTransitionController to a level fixed at
 * construction: setStereoVolume on the Binaural primaryFader and setVolume on the
 * IsochronicGenerator secondaryFader. Null faders are skipped; create passes the level to each
 * copy and invoke runs it at once without suspending.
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

public final class SessionSetVolumeAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SessionTransitionController this$0;
    /**
     * Captured once, so unlike SessionFadeAction this level does not follow later changes to the
     * controller.
     */
    public final float volume;

    public SessionSetVolumeAction(SessionTransitionController sessionTransitionController, float f3, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sessionTransitionController;
        this.volume = f3;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Carrying volume forward keeps every copy at the same level.
        return (Continuation) new SessionSetVolumeAction(this.this$0, this.volume, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((SessionSetVolumeAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resumed value before any fader is changed.
        ResultKt.throwOnFailure(obj);
        Binaural binaural = this.this$0.primaryFader;
        // Read once before either fader is updated, so both receive exactly the same level.
        float f3 = this.volume;
        if (binaural != null) {
            Float boxed = new Float(f3);
            new Float(f3);
            binaural.setStereoVolume(boxed);
        }
        IsochronicGenerator isochronicGenerator = this.this$0.secondaryFader;
        // Applied even when primaryFader is null.
        if (isochronicGenerator != null) {
            Float boxed = new Float(f3);
            new Float(f3);
            isochronicGenerator.setVolume(boxed);
            return Unit.INSTANCE;
        }
        // Reached only when secondaryFader is null; the block then returns null rather than Unit,
        // after any primaryFader update.
        return null;
    }
}
