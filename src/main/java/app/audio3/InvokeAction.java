/*
 * Reads a volume through a RecentActivityRepository as the body of a coroutine. invokeSuspend
 * casts the repository's database field to MediaVolumeReader and returns readVolume's result as
 * the coroutine's result, without suspending.
 */
package app.audio3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.recent.activity.RecentActivityRepository;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class InvokeAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RecentActivityRepository this$0;

    public InvokeAction(RecentActivityRepository recentActivityRepository, Continuation continuation) {
        super(2, continuation);
        this.this$0 = recentActivityRepository;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InvokeAction(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((InvokeAction) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // If database is not a MediaVolumeReader, this throws ClassCastException instead of
        // returning a value.
        return ((MediaVolumeReader) this.this$0.database).readVolume();
    }
}
