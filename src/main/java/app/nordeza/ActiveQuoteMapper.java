/*
 * Suspend lambda over a list of Quote objects. create stores the list, and invoke casts its
 * argument to List and runs invokeSuspend at once. That step keeps the quotes liked by the user
 * and maps them to their quote ids without suspending.
 */
package app.nordeza;

import app.sound.model.Quote;
import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ActiveQuoteMapper extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public ActiveQuoteMapper(int i, Continuation continuation) {
        super(i, continuation);
    }
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ActiveQuoteMapper lambda = new ActiveQuoteMapper(2, continuation);
        lambda.value = obj;
        return lambda;
    }
    public final Object invoke(Object obj, Object continuation) {
        return ((ActiveQuoteMapper) create((List) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        List<Quote> list = (List) this.value;
        list.size();
        ArrayList arrayList = new ArrayList();
        // The filter keeps list order. An empty list, or one with no liked quotes, leaves
        // arrayList empty, and a non-Quote element throws ClassCastException.
        for (Object item : list) {
            if (((Quote) item).isLikedByUser()) {
                arrayList.add(item);
            }
        }
        // Capacity comes from the filtered list's size, so three liked quotes give capacity 3.
        ArrayList destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        int i = 0;
        int size = arrayList.size();
        while (i < size) {
            Object quote = arrayList.get(i++);
            destination.add(((Quote) quote).getQuoteId());
        }
        destination.toString();
        // Returns Unit whatever the list holds, and the id list does not leave the method.
        return Unit.INSTANCE;
    }
}
