/*
 * Suspend lambda that maps a Boolean to its opposite, e.g. false gives true. create stores the
 * argument in flag on a new instance of arity 2, and invoke runs invokeSuspend on that new
 * instance with Unit as the resume value, so each call works on its own copy.
 */
package app.repository;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanNegationThree extends SuspendLambda implements Function2<Object, Object, Object> {

    public boolean flag;

    public BooleanNegationThree(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        BooleanNegationThree booleanNegationThree = new BooleanNegationThree(2, continuation);
        // A null argument fails here with NullPointerException, and a non-Boolean one fails with
        // ClassCastException.
        booleanNegationThree.flag = ((Boolean) value).booleanValue();
        return booleanNegationThree;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        // Unboxes and reboxes the value before create, so create always receives a Boolean.
        return ((BooleanNegationThree) create(Boolean.valueOf(booleanValue), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the negation is computed; otherwise the method
        // returns at once without suspending.
        kotlin.ResultKt.throwOnFailure(result);
        return Boolean.valueOf(!flag);
    }
}
