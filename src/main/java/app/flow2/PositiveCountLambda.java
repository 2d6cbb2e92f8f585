/*
 * Suspend predicate that tells whether an integer is above zero. invoke unboxes the Number, create
 * puts it into a fresh lambda's count, and invokeSuspend returns the Boolean without suspending.
 */
package app.flow2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PositiveCountLambda extends p8.i_2 implements Function2 {
    public int count;
    public PositiveCountLambda(int i, n8.a_2 continuation) {
        super(i, continuation);
    }
    public final n8.a_2 create(Object obj, n8.a_2 continuation) {
        PositiveCountLambda lambda = new PositiveCountLambda(2, continuation);
        // A non-Number argument throws ClassCastException, and a Long or Double is truncated by
        // intValue.
        lambda.count = ((Number) obj).intValue();
        return lambda;
    }
    public final Object invoke(Object obj, Object continuation) {
        int intValue = ((Number) obj).intValue();
        return ((PositiveCountLambda) create(intValue, (n8.a_2) continuation)).invokeSuspend(Unit.a);
    }
    public final Object invokeSuspend(Object obj) {
        o8.a_2 coroutineSingletons = o8.a_2.COROUTINE_SUSPENDED;
        H3.a_2.F(obj);
        // Example: 3 gives true, while 0 or -2 give false.
        return Boolean.valueOf(this.count > 0);
    }
}
