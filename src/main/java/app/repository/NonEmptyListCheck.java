/*
 * Suspend predicate that returns true when the given List has at least one element and false when
 * it is empty. invoke passes the argument to create, which stores it in list on a new instance,
 * then runs invokeSuspend on that instance.
 */
package app.repository;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NonEmptyListCheck extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Set only by create and read as a List in invokeSuspend.
     */
    public Object list;

    public NonEmptyListCheck(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        NonEmptyListCheck nonEmptyListCheck = new NonEmptyListCheck(2, continuation);
        nonEmptyListCheck.list = value;
        return nonEmptyListCheck;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // A non-List argument fails here with ClassCastException.
        return ((NonEmptyListCheck) create((List) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        // A null list throws NullPointerException here; for a list of three items the result is
        // true, and for an empty list it is false.
        return Boolean.valueOf(!((List) list).isEmpty());
    }
}
