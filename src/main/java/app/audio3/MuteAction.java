/*
 * Silences both tone generators of a SessionTransitionController inside a coroutine by setting
 * each present one to 0. primaryFader is set through setStereoVolume and secondaryFader through
 * setVolume. It follows the same steps as ApplyVolumeAction, but with a fixed zero in place of a
 * captured level.
 */
package app.audio3;

import app.audio2.Binaural;
import app.audio2.IsochronicGenerator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MuteAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SessionTransitionController this$0;

    public MuteAction(SessionTransitionController sessionTransitionController, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sessionTransitionController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MuteAction(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((MuteAction) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The faders are read when the body runs, and a null one is skipped, so muting before a
        // generator exists does nothing for it.
        Binaural binaural = this.this$0.primaryFader;
        if (binaural != null) {
            binaural.setStereoVolume(new Float(0.0f));
        }
        IsochronicGenerator isochronicGenerator = this.this$0.secondaryFader;
        if (isochronicGenerator != null) {
            isochronicGenerator.setVolume(new Float(0.0f));
            // Returns Unit only when secondaryFader exists; otherwise it returns null, whatever
            // primaryFader was.
            return Unit.INSTANCE;
        }
        return null;
    }
}
