/*
 * Builds a snapshot map from each active ambient position to its player's current volume, clamped
 * to the range 0 to 1, then clears the manager's stopRequested flag. The map is the coroutine's
 * result, and positions without a player are recorded as 0.
 */
package app.audio3;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import androidx.core.math.MathUtils;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

public final class ComputeLevelsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AmbientSoundsManager this$0;

    public ComputeLevelsAction(AmbientSoundsManager ambientSoundsManager, Continuation continuation) {
        super(2, continuation);
        this.this$0 = ambientSoundsManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ComputeLevelsAction(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ComputeLevelsAction) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
        AmbientSoundsManager ambientSoundsManager = this.this$0;
        // toSet copies activePositions first, so changes to it during the loop do not affect this
        // pass, and a repeated position yields one entry.
        for (Number number : CollectionsKt.toSet(ambientSoundsManager.activePositions)) {
            int position = number.intValue();
            ExoPlayerManager exoPlayerManager = (ExoPlayerManager) ambientSoundsManager.players.get(new Integer(position));
            // For example, a player volume of 1.3 is stored as 1.0, -0.2 as 0.0, and 0.6
            // unchanged; a missing player gives 0.0.
            float clamped = exoPlayerManager != null ? MathUtils.clamp(exoPlayerManager.volume, 0.0f, 1.0f) : 0.0f;
            concurrentHashMap.put(new Integer(position), new Float(clamped));
        }
        // The flag is cleared only after the whole map has been built.
        ambientSoundsManager.stopRequested = false;
        return concurrentHashMap;
    }
}
