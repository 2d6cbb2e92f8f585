/*
 * Suspend lambda that takes a Boolean and returns its negation as a boxed Boolean, so true yields
 * false. invoke builds a fresh instance through create, which copies the argument into flag, and
 * then runs invokeSuspend on that copy, so the receiver itself is never changed.
 */
package app.repository;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanNegation extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Input captured by create; invokeSuspend reads only this field.
     */
    public boolean flag;

    public BooleanNegation(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        BooleanNegation booleanNegation = new BooleanNegation(2, continuation);
        // Unboxing throws NullPointerException for a null argument and ClassCastException for a
        // non-Boolean one.
        booleanNegation.flag = ((Boolean) value).booleanValue();
        return booleanNegation;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        return ((BooleanNegation) create(Boolean.valueOf(booleanValue), (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result is a failure; there is no suspension point, so the answer
        // comes back in one step.
        kotlin.ResultKt.throwOnFailure(result);
        return Boolean.valueOf(!flag);
    }
}
