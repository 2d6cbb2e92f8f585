/*
 * Coroutine block that pushes a SessionTransitionController's volume field to both of its
 * generators: setStereoVolume on the Binaural primaryFader and setVolume on the
 * IsochronicGenerator secondaryFader. Each step is skipped when its fader is null; invoke runs a
 * fresh copy from create at once without suspending.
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

public final class SessionFadeAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SessionTransitionController this$0;

    public SessionFadeAction(SessionTransitionController sessionTransitionController, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sessionTransitionController;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The copy holds the same controller, so every run reads its live volume field.
        return (Continuation) new SessionFadeAction(this.this$0, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((SessionFadeAction) (Object) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure in the resumed value is rethrown before either fader is changed.
        ResultKt.throwOnFailure(obj);
        Binaural binaural = this.this$0.primaryFader;
        if (binaural != null) {
            // volume is read separately for each fader, so a change between the two reads would
            // give them different levels.
            float f3 = this.this$0.volume;
            Float boxed = new Float(f3);
            new Float(this.this$0.volume);
            binaural.setStereoVolume(boxed);
        }
        // Independent of primaryFader; the isochronic level is still set when primaryFader is
        // null.
        IsochronicGenerator isochronicGenerator = this.this$0.secondaryFader;
        if (isochronicGenerator != null) {
            float f10 = this.this$0.volume;
            Float boxed = new Float(f10);
            new Float(this.this$0.volume);
            isochronicGenerator.setVolume(boxed);
            return Unit.INSTANCE;
        }
        // Reached only when secondaryFader is null; the block then returns null instead of Unit,
        // after any primaryFader update has already happened.
        return null;
    }
}
