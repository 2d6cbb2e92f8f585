/*
 * Turns each RevenueCat VerificationResult constant's ordinal into a small case number from 1 to 4
 * for use in switch statements.
 */
package app.home.model;

import com.revenuecat.purchases.VerificationResult;

public abstract class VerificationResultMap {
    public static final int[] $SwitchMap$com$revenuecat$purchases$VerificationResult;

    static {
        // The array is sized to the enum so every ordinal has a slot; any slot that is not set
        // stays 0.
        int[] is = new int[VerificationResult.values().length];
        try {
            // Each write sits in its own try block, so a constant missing from the loaded library
            // raises NoSuchFieldError for that entry only and leaves its slot at 0.
            is[VerificationResult.VERIFIED_ON_DEVICE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[VerificationResult.VERIFIED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[VerificationResult.FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[VerificationResult.NOT_REQUESTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$revenuecat$purchases$VerificationResult = is;
    }
}
