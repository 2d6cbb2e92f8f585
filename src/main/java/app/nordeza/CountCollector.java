package app.nordeza;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body of arity 2 over a List. create makes a fresh instance per call, so each call
 * keeps its own value.
 */
public final class CountCollector extends p8.i_2 implements Function2 {
    public Object value;
    public CountCollector(int i, n8.a_2 continuation) {
        super(i, continuation);
    }
    public final n8.a_2 create(Object obj, n8.a_2 continuation) {
        CountCollector lambda = new CountCollector(2, continuation);
        lambda.value = obj;
        return lambda;
    }
    public final Object invoke(Object obj, Object continuation) {
        // obj is cast to List, so any other type fails here with ClassCastException.
        return ((CountCollector) create((List) obj, (n8.a_2) continuation)).invokeSuspend(Unit.a);
    }
    public final Object invokeSuspend(Object obj) {
        o8.a_2 coroutineSingletons = o8.a_2.COROUTINE_SUSPENDED;
        H3.a_2.F(obj);
        ((List) this.value).size();
        return Unit.a;
    }
}
