/*
 * Sets the volume of one ambient player and records it in the manager's state holder, as the body
 * of a coroutine. The position, volume and duration are captured at construction and copied by
 * create.
 */
package app.audio3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SetVolumeAction2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int $duration;
    public final int $index;
    public final float $volume;
    public final AmbientSoundsManager this$0;

    public SetVolumeAction2(AmbientSoundsManager ambientSoundsManager, int index, float volume, int duration, Continuation continuation) {
        super(2, continuation);
        this.this$0 = ambientSoundsManager;
        this.$index = index;
        this.$volume = volume;
        this.$duration = duration;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetVolumeAction2(this.this$0, this.$index, this.$volume, this.$duration, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SetVolumeAction2) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        AmbientSoundsManager ambientSoundsManager = this.this$0;
        // A missing player skips only the player update below.
        ExoPlayerManager exoPlayerManager = (ExoPlayerManager) ambientSoundsManager.players.get(new Integer(this.$index));
        float volume = this.$volume;
        if (exoPlayerManager != null) {
            exoPlayerManager.setVolume(volume);
        }
        // The volume is recorded even when no player exists at that position. For example, index 5
        // with no player still passes 5, the volume and the duration to stateHolder.
        ambientSoundsManager.stateHolder.setVolume(this.$index, this.$volume, this.$duration);
        return Unit.INSTANCE;
    }
}
