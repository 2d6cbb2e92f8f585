/*
 * Suspending four-argument function that bundles a list and two flags into a BeatSelectionKey.
 * invoke casts its arguments, copies them onto a fresh instance with the same kind and calls
 * invokeSuspend directly, so nothing suspends and the key is returned as the result. Kinds 0, 1
 * and anything else take separate branches, and each builds the key from the same three fields.
 */
package app.ui.callbacks;

import java.util.List;

import kotlin.coroutines.Continuation;
import functions.QuadFunction;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import selection.BeatSelectionKey;

public final class ListStateFactory extends SuspendLambda implements QuadFunction {
    /**
     * Filled only by invoke on the copy it creates. The original instance's fields stay at their
     * defaults.
     */
    public List      items;
    public boolean   firstFlag;
    public boolean   secondFlag;
    public final int kind;

    public ListStateFactory(int arity, Continuation continuation, int kind) {
        super(arity, continuation);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object itemsValue, Object firstValue, Object secondValue, Object continuationValue) {
        int kind = this.kind;
        List list = (List) itemsValue;
        // Unboxing happens before the kind switch, so a null flag throws whatever the kind. The
        // list is only cast, so a null list passes through into the key.
        boolean booleanValue = ((Boolean) firstValue).booleanValue();
        boolean booleanValue2 = ((Boolean) secondValue).booleanValue();
        Continuation continuation = (Continuation) continuationValue;
        switch (kind) {
            case 0:
                ListStateFactory listStateFactory = new ListStateFactory(4, continuation, 0);
                listStateFactory.items = list;
                listStateFactory.firstFlag = booleanValue;
                listStateFactory.secondFlag = booleanValue2;
                return listStateFactory.invokeSuspend(Unit.INSTANCE);
            case 1:
                ListStateFactory listStateFactory2 = new ListStateFactory(4, continuation, 1);
                listStateFactory2.items = list;
                listStateFactory2.firstFlag = booleanValue;
                listStateFactory2.secondFlag = booleanValue2;
                return listStateFactory2.invokeSuspend(Unit.INSTANCE);
            default:
                ListStateFactory listStateFactory3 = new ListStateFactory(4, continuation, 2);
                listStateFactory3.items = list;
                listStateFactory3.firstFlag = booleanValue;
                listStateFactory3.secondFlag = booleanValue2;
                return listStateFactory3.invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // The key takes the list, then the first flag, then the second, matching invoke's
                // parameter order.
                return new BeatSelectionKey(this.items, this.firstFlag, this.secondFlag);
            case 1:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                return new BeatSelectionKey(this.items, this.firstFlag, this.secondFlag);
            default:
                CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                return new BeatSelectionKey(this.items, this.firstFlag, this.secondFlag);
        }
    }
}
