/*
 * Suspend lambda that returns the logical inverse of its Boolean argument. invoke passes the value
 * to create, which makes a new instance holding it in flag, then calls invokeSuspend on that
 * instance, whose only work is to rethrow a failed result or return !flag.
 */
package app.repository;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanNegationTwo extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Set only by create; the instance built in the constructor alone keeps the default false.
     */
    public boolean flag;

    public BooleanNegationTwo(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        BooleanNegationTwo booleanNegationTwo = new BooleanNegationTwo(2, continuation);
        // Casting and unboxing here reject null and non-Boolean values with an exception.
        booleanNegationTwo.flag = ((Boolean) value).booleanValue();
        return booleanNegationTwo;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        return ((BooleanNegationTwo) create(Boolean.valueOf(booleanValue), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        // With flag true this returns Boolean.FALSE, and with flag false it returns Boolean.TRUE.
        return Boolean.valueOf(!flag);
    }
}
