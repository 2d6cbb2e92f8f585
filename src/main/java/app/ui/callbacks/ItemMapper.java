/*
 * Suspending five-argument combiner that packs a lifetime offer, an offering id and two status
 * flags into one provenance record. kind picks between two parallel sets of types with the same
 * simple names: 0 uses this package's LifetimeOffer types, and anything else uses the app.premium
 * ones. invoke copies its arguments onto a fresh instance with the same kind and calls
 * invokeSuspend at once, so the record is returned directly without suspending.
 */
package app.ui.callbacks;


import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function5;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class ItemMapper extends SuspendLambda implements Function5<Object, Object, Object, Object, Object, Object> {
    /**
     * These four fields are set only by invoke on the fresh instance. The instance the caller
     * holds keeps them at their defaults.
     */
    public String    servedOfferingId;
    public boolean   pricesAreFromSnapshot;
    public boolean   aFetchIsInFlight;
    public Object    offer;
    public final int kind;

    public ItemMapper(int arity, Continuation continuation, int kind) {
        super(arity, continuation);
        this.kind = kind;
    }

    /**
     * Arguments arrive as Objects and are cast per kind. Passing the other kind's offer type
     * throws ClassCastException, and a null flag throws on unboxing.
     */
    @Override
    public final Object invoke(Object offerValue, Object offeringId, Object fromSnapshot, Object fetchInFlight, Object continuation) {
        switch (this.kind) {
            case 0: {
                LifetimeOffer lifetimeOffer = (LifetimeOffer) offerValue;
                String offeringIdText = (String) offeringId;
                boolean booleanValue = ((Boolean) fromSnapshot).booleanValue();
                boolean booleanValue2 = ((Boolean) fetchInFlight).booleanValue();
                ItemMapper itemMapper = new ItemMapper(5, (Continuation) continuation, 0);
                itemMapper.offer = lifetimeOffer;
                itemMapper.servedOfferingId = offeringIdText;
                itemMapper.pricesAreFromSnapshot = booleanValue;
                itemMapper.aFetchIsInFlight = booleanValue2;
                return itemMapper.invokeSuspend(Unit.INSTANCE);
            }
            default: {
                app.premium.LifetimeOffer lifetimeOffer2 = (app.premium.LifetimeOffer) offerValue;
                String offeringIdText = (String) offeringId;
                boolean booleanValue = ((Boolean) fromSnapshot).booleanValue();
                boolean booleanValue2 = ((Boolean) fetchInFlight).booleanValue();
                ItemMapper itemMapper2 = new ItemMapper(5, (Continuation) continuation, 1);
                itemMapper2.offer = lifetimeOffer2;
                itemMapper2.servedOfferingId = offeringIdText;
                itemMapper2.pricesAreFromSnapshot = booleanValue;
                itemMapper2.aFetchIsInFlight = booleanValue2;
                return itemMapper2.invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                LifetimeOffer lifetimeOffer = (LifetimeOffer) this.offer;
                // Price and billing line come from the offer, while the offering id and both flags
                // are copied unchanged as passed. The record therefore pairs the offer's prices
                // with the id and status flags given alongside it.
                return new LifetimeOfferArmAndProvenance(lifetimeOffer.getPriceOffered(), lifetimeOffer.getLifetimeBillingLineChoice(), this.servedOfferingId, this.pricesAreFromSnapshot, this.aFetchIsInFlight);
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                app.premium.LifetimeOffer lifetimeOffer2 = (app.premium.LifetimeOffer) this.offer;
                return new app.premium.LifetimeOfferArmAndProvenance(lifetimeOffer2.getPriceOffered(), lifetimeOffer2.getLifetimeBillingLineChoice(), this.servedOfferingId, this.pricesAreFromSnapshot, this.aFetchIsInFlight);
        }
    }
}
