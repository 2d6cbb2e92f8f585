/*
 * Suspend predicate over a J8.e0_2 command. invoke casts the argument, create stores it in a fresh
 * lambda, and invokeSuspend reports whether it differs from START without suspending.
 */
package app.flow2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StartedLambda extends p8.i_2 implements Function2 {
    public Object value;
    public StartedLambda(int i, n8.a_2 continuation) {
        super(i, continuation);
    }
    public final n8.a_2 create(Object obj, n8.a_2 continuation) {
        StartedLambda lambda = new StartedLambda(2, continuation);
        lambda.value = obj;
        return lambda;
    }
    public final Object invoke(Object obj, Object continuation) {
        return ((StartedLambda) create((J8.e0_2) obj, (n8.a_2) continuation)).invokeSuspend(Unit.a);
    }
    public final Object invokeSuspend(Object obj) {
        o8.a_2 coroutineSingletons = o8.a_2.COROUTINE_SUSPENDED;
        H3.a_2.F(obj);
        // Example: START gives false, and any other command gives true.
        return Boolean.valueOf((J8.e0_2) this.value != J8.e0_2.START);
    }
}
