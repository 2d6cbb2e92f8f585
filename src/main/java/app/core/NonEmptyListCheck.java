/*
 * Suspend lambda that takes a List and returns a boxed Boolean telling whether the list is
 * non-empty, without ever suspending. create stores the list in a fresh instance, and invoke runs
 * that instance at once.
 */
package app.core;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NonEmptyListCheck extends SuspendLambda implements Function2 {

    public Object list$L;

    public NonEmptyListCheck(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object data, Continuation completion) {
        // A new instance is made for each call, so one run's list is never held by another run.
        NonEmptyListCheck nEmptyListTest = new NonEmptyListCheck(2, completion);
        nEmptyListTest.list$L = data;
        return nEmptyListTest;
    }

    @Override
    public final Object invoke(Object data, Object completion) {
        return ((NonEmptyListCheck) create((List) data, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value carries a failure; on success the value itself is ignored.
        ResultKt.throwOnFailure(result);
        List list = (List) this.list$L;
        // XOR with true negates isEmpty, so an empty list gives false and a one-element list gives
        // true.
        return Boolean.valueOf(list.isEmpty() ^ true);
    }
}
