/*
 * Suspending six-argument combiner that joins a flag, three strings and one source object into a
 * pricing record. The constructor's kind fixes the source type: 0 takes this package's
 * LifetimeOfferArmAndProvenance, 1 takes the app.premium one, and anything else takes a
 * CategoryFilter. invoke casts and unboxes the first four arguments once and copies them with the
 * source onto a fresh instance of the same kind. It then returns that instance's invokeSuspend
 * result directly, so nothing suspends.
 */
package app.ui.callbacks;

import app.premium.BillingLineChoice;
import app.premium.CategoryFilter;
import app.premium.PricingData2;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function6;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;

public final class SoundItemMapper extends SuspendLambda implements Function6<Object, Object, Object, Object, Object, Object, Object> {
    /**
     * These five fields are set only on the copy built by invoke. The caller's own instance keeps
     * them at their defaults.
     */
    public boolean    flag;
    public String     firstValue;
    public String     secondValue;
    public String     thirdValue;
    public Object     source;
    public final int  kind;

    /**
     * Arity is always 6 whatever kind is given. kind only selects the branch taken in invoke and
     * invokeSuspend.
     */
    public SoundItemMapper(int i, Continuation continuation) {
        super(6, continuation);
        this.kind = i;
    }

    @Override
    public final Object invoke(Object flagValue, Object first, Object second, Object third, Object sourceValue, Object continuation) {
        int kind = this.kind;
        // A null flag throws on unboxing here for every kind. The three strings are only cast, so
        // null strings pass into the record.
        boolean booleanValue = ((Boolean) flagValue).booleanValue();
        String firstText = (String) first;
        String secondText = (String) second;
        String thirdText = (String) third;
        switch (kind) {
            case 0:
                // The source is cast inside its branch, so a source of the wrong type for this
                // kind fails with ClassCastException before any record is built.
                LifetimeOfferArmAndProvenance lifetimeOfferArmAndProvenance = (LifetimeOfferArmAndProvenance) sourceValue;
                SoundItemMapper soundItemMapper = new SoundItemMapper(0, (Continuation) continuation);
                soundItemMapper.flag = booleanValue;
                soundItemMapper.firstValue = firstText;
                soundItemMapper.secondValue = secondText;
                soundItemMapper.thirdValue = thirdText;
                soundItemMapper.source = lifetimeOfferArmAndProvenance;
                return soundItemMapper.invokeSuspend(Unit.INSTANCE);
            case 1:
                app.premium.LifetimeOfferArmAndProvenance lifetimeOfferArmAndProvenance2 = (app.premium.LifetimeOfferArmAndProvenance) sourceValue;
                SoundItemMapper soundItemMapper2 = new SoundItemMapper(1, (Continuation) continuation);
                soundItemMapper2.flag = booleanValue;
                soundItemMapper2.firstValue = firstText;
                soundItemMapper2.secondValue = secondText;
                soundItemMapper2.thirdValue = thirdText;
                soundItemMapper2.source = lifetimeOfferArmAndProvenance2;
                return soundItemMapper2.invokeSuspend(Unit.INSTANCE);
            default:
                CategoryFilter categoryFilter = (CategoryFilter) sourceValue;
                SoundItemMapper soundItemMapper3 = new SoundItemMapper(2, (Continuation) continuation);
                soundItemMapper3.flag = booleanValue;
                soundItemMapper3.firstValue = firstText;
                soundItemMapper3.secondValue = secondText;
                soundItemMapper3.thirdValue = thirdText;
                soundItemMapper3.source = categoryFilter;
                return soundItemMapper3.invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The kind 0 and kind 1 source types are the same record types that ItemMapper builds for
        // its kinds 0 and 1.
        switch (this.kind) {
            case 0: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                boolean flag = this.flag;
                String firstValue = this.firstValue;
                String secondValue = this.secondValue;
                String thirdValue = this.thirdValue;
                LifetimeOfferArmAndProvenance lifetimeOfferArmAndProvenance = (LifetimeOfferArmAndProvenance) this.source;
                // The getters are read in a different order than the constructor takes them. The
                // call below places price, billing line, served offering id, then the snapshot and
                // in-flight flags, all after the flag and three strings, so reordering either side
                // means matching the other.
                String price = lifetimeOfferArmAndProvenance.getLifetimePriceOffered();
                boolean fromSnapshot = lifetimeOfferArmAndProvenance.getPricesAreFromSnapshot();
                boolean fetchInFlight = lifetimeOfferArmAndProvenance.getAFetchIsInFlight();
                BillingLineChoice billingLineChoice = lifetimeOfferArmAndProvenance.getLifetimeBillingLineChoice();
                String offeringId = lifetimeOfferArmAndProvenance.getServedOfferingId();
                return new PricingData(flag, firstValue, secondValue, thirdValue, price, billingLineChoice, offeringId, fromSnapshot, fetchInFlight);
            }
            case 1: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                boolean flag = this.flag;
                String firstValue = this.firstValue;
                String secondValue = this.secondValue;
                String thirdValue = this.thirdValue;
                app.premium.LifetimeOfferArmAndProvenance lifetimeOfferArmAndProvenance = (app.premium.LifetimeOfferArmAndProvenance) this.source;
                // Same mapping as kind 0 but with the app.premium types, so the two branches need
                // the same edits to keep producing matching records.
                String price = lifetimeOfferArmAndProvenance.getLifetimePriceOffered();
                boolean fromSnapshot = lifetimeOfferArmAndProvenance.getPricesAreFromSnapshot();
                boolean fetchInFlight = lifetimeOfferArmAndProvenance.getAFetchIsInFlight();
                BillingLineChoice billingLineChoice = lifetimeOfferArmAndProvenance.getLifetimeBillingLineChoice();
                String offeringId = lifetimeOfferArmAndProvenance.getServedOfferingId();
                return new app.premium.PricingData(flag, firstValue, secondValue, thirdValue, price, billingLineChoice, offeringId, fromSnapshot, fetchInFlight);
            }
            default: {
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                boolean flag = this.flag;
                String firstValue = this.firstValue;
                String secondValue = this.secondValue;
                String thirdValue = this.thirdValue;
                // This kind has no provenance to unpack. The filter goes into PricingData2 whole,
                // after the flag and the three strings.
                return new PricingData2(flag, firstValue, secondValue, thirdValue, (CategoryFilter) this.source);
            }
        }
    }
}
