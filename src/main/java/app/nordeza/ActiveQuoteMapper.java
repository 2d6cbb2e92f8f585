package app.nordeza;

import app.sound.model.Quote;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body of arity 2 that picks the liked quotes out of a received List and collects their
 * ids.
 */
public final class ActiveQuoteMapper extends p8.i_2 implements Function2 {
    public Object value;
    public ActiveQuoteMapper(int i, n8.a_2 continuation) {
        super(i, continuation);
    }
    public final n8.a_2 create(Object obj, n8.a_2 continuation) {
        ActiveQuoteMapper lambda = new ActiveQuoteMapper(2, continuation);
        lambda.value = obj;
        return lambda;
    }
    public final Object invoke(Object obj, Object continuation) {
        return ((ActiveQuoteMapper) create((List) obj, (n8.a_2) continuation)).invokeSuspend(Unit.a);
    }
    public final Object invokeSuspend(Object obj) {
        o8.a_2 coroutineSingletons = o8.a_2.COROUTINE_SUSPENDED;
        H3.a_2.F(obj);
        List<Quote> list = (List) this.value;
        list.size();
        ArrayList arrayList = new ArrayList();
        // Keeps only quotes with isLikedByUser set, in list order. An empty list gives an empty
        // result.
        for (Object item : list) {
            if (((Quote) item).isLikedByUser) {
                arrayList.add(item);
            }
        }
        ArrayList destination = new ArrayList<>(kotlin.collections.u_2.m(arrayList, 10));
        int i = 0;
        int size = arrayList.size();
        while (i < size) {
            // One id per liked quote, in the same order. For example, likes on the 1st and 3rd of
            // three quotes give two ids.
            Object quote = arrayList.get(i++);
            destination.add(((Quote) quote).quoteId);
        }
        destination.toString();
        return Unit.a;
    }
}
