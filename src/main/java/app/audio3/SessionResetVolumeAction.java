/*
 * Coroutine block that resets a SessionTransitionController's maxVolume to 0 and silences both
 * generators: setStereoVolume(0) on the Binaural primaryFader and setVolume(0) on the
 * IsochronicGenerator secondaryFader. Null faders are skipped; invoke runs a fresh copy from
 * create at once without suspending.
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

public final class SessionResetVolumeAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final SessionTransitionController this$0;

    public SessionResetVolumeAction(SessionTransitionController sessionTransitionController, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sessionTransitionController;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy shares the controller, so each run resets that one controller.
        return new SessionResetVolumeAction(this.this$0, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((SessionResetVolumeAction) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure in the resumed value is rethrown, and then maxVolume and both faders stay as
        // they were.
        ResultKt.throwOnFailure(obj);
        // maxVolume is cleared first and always, even when neither fader exists, so a later
        // SessionGainAction would apply 0.
        this.this$0.maxVolume = 0.0f;
        Binaural binaural = this.this$0.primaryFader;
        if (binaural != null) {
            Float zero = new Float(0.0f);
            new Float(0.0f);
            binaural.setStereoVolume(zero);
        }
        // Handled separately from primaryFader; a null primaryFader does not skip this step.
        IsochronicGenerator isochronicGenerator = this.this$0.secondaryFader;
        if (isochronicGenerator != null) {
            Float zero = new Float(0.0f);
            new Float(0.0f);
            isochronicGenerator.setVolume(zero);
            return Unit.INSTANCE;
        }
        // Reached only when secondaryFader is null; the block then returns null rather than Unit,
        // with maxVolume already set to 0.
        return null;
    }
}
