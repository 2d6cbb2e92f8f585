package app.nordeza;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body of arity 2 over a List. Each create call gets its own instance, so value is never
 * shared.
 */
public final class CountLambda extends p8.i_2 implements Function2 {
    public Object value;
    public CountLambda(int i, n8.a_2 continuation) {
        super(i, continuation);
    }
    public final n8.a_2 create(Object obj, n8.a_2 continuation) {
        CountLambda lambda = new CountLambda(2, continuation);
        lambda.value = obj;
        return lambda;
    }
    public final Object invoke(Object obj, Object continuation) {
        // obj must be a List, or the cast throws ClassCastException before the body runs.
        return ((CountLambda) create((List) obj, (n8.a_2) continuation)).invokeSuspend(Unit.a);
    }
    public final Object invokeSuspend(Object obj) {
        o8.a_2 coroutineSingletons = o8.a_2.COROUTINE_SUSPENDED;
        H3.a_2.F(obj);
        ((List) this.value).size();
        return Unit.a;
    }
}
