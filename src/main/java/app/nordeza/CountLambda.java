/*
 * Suspend lambda over a List. create stores the list in value, and invoke casts to List and runs
 * invokeSuspend directly, which reads the size and returns Unit without suspending.
 */
package app.nordeza;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CountLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public CountLambda(int i, kotlin.coroutines.Continuation continuation) {
        super(i, continuation);
    }
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        CountLambda lambda = new CountLambda(2, continuation);
        lambda.value = obj;
        return lambda;
    }
    public final Object invoke(Object obj, Object continuation) {
        return ((CountLambda) create((List) obj, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows only for a failed Result. A null list throws
        // NullPointerException at size.
        kotlin.ResultKt.throwOnFailure(obj);
        ((List) this.value).size();
        return Unit.INSTANCE;
    }
}
