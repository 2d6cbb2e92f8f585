/*
 * Applies one captured volume to both tone generators of a SessionTransitionController inside a
 * coroutine. The float is captured at construction and copied by create, so every run applies the
 * same value. primaryFader receives it through setStereoVolume and secondaryFader through
 * setVolume, each only when that field is non-null.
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

public final class ApplyVolumeAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final float $volume;
    public final SessionTransitionController this$0;

    public ApplyVolumeAction(SessionTransitionController sessionTransitionController, float volume, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sessionTransitionController;
        this.$volume = volume;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApplyVolumeAction(this.this$0, this.$volume, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ApplyVolumeAction) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Both faders are read from the controller when the body runs, not at construction, so
        // whichever generators are set at that moment are the ones affected.
        Binaural binaural = this.this$0.primaryFader;
        if (binaural != null) {
            binaural.setStereoVolume(new Float(this.$volume));
        }
        IsochronicGenerator isochronicGenerator = this.this$0.secondaryFader;
        if (isochronicGenerator != null) {
            isochronicGenerator.setVolume(new Float(this.$volume));
            // The result depends only on secondaryFader: Unit when it is set, null when it is
            // absent, whatever primaryFader was.
            return Unit.INSTANCE;
        }
        return null;
    }
}
