/*
 * Suspend lambda that reports whether a given List has any elements and returns the answer as a
 * boxed Boolean, completing without suspending. invoke builds a new instance through create and
 * then runs its body directly.
 */
package app.core;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NonEmptyListTest extends SuspendLambda implements Function2 {

    public Object list$L;

    public NonEmptyListTest(int label, Continuation completion) {
        super(label, completion);
    }

    @Override
    public final Continuation create(Object data, Continuation completion) {
        // Each call gets its own instance holding the list, so concurrent calls do not share
        // state.
        NonEmptyListTest continuation = new NonEmptyListTest(2, completion);
        continuation.list$L = data;
        return continuation;
    }

    @Override
    public final Object invoke(Object data, Object completion) {
        return ((NonEmptyListTest) create((List) data, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object data) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here; a successful one is not otherwise used.
        ResultKt.throwOnFailure(data);
        List list = (List) this.list$L;
        // isEmpty() ^ true is logical NOT, so [] yields false and [1, 2] yields true.
        return Boolean.valueOf(list.isEmpty() ^ true);
    }
}
