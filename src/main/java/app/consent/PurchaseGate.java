/*
 * Holds a one-element set of the RevenueCat PurchaseNotAllowedError code and a started flag that
 * begins false.
 */
package app.consent;

import com.revenuecat.purchases.PurchasesErrorCode;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PurchaseGate implements PurchaseMarker {
    public static final Set NOT_ALLOWED_ERRORS = kotlin.collections.SetsKt.setOf(PurchasesErrorCode.PurchaseNotAllowedError);
    public final AtomicBoolean started = new AtomicBoolean(false);
}
