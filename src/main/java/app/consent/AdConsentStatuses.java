/*
 * Holds three ad-consent flags as an immutable value, with analytics storage fixed at granted
 * instead of stored. equals compares the three fields, and hashCode and toString add the fixed
 * analytics flag as a constant. Two instances are therefore equal exactly when all three flags
 * match, and they then always hash alike.
 */
package app.consent;

import com.google.android.gms.internal.play_billing.g1_2;
import app.hash.HashCombiner;

/** Ad consent statuses; analytics storage always counts as granted. */
public final class AdConsentStatuses {
    /** Ad storage. */
    public final boolean adStorageGranted;
    /** Ad user data. */
    public final boolean adUserDataGranted;
    /** Ad personalisation. */
    public final boolean adPersonalizationGranted;

    public AdConsentStatuses(
        boolean adStorageGranted,
        boolean adUserDataGranted,
        boolean adPersonalizationGranted
    ) {
        this.adStorageGranted = adStorageGranted;
        this.adUserDataGranted = adUserDataGranted;
        this.adPersonalizationGranted = adPersonalizationGranted;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdConsentStatuses)) return false;
        AdConsentStatuses other = (AdConsentStatuses) o;
        if (adStorageGranted != other.adStorageGranted) return false;
        if (adUserDataGranted != other.adUserDataGranted) return false;
        return adPersonalizationGranted == other.adPersonalizationGranted;
    }

    @Override public int hashCode() {
        // Seeds with the constant analytics flag, Boolean.hashCode(true) times 31, which is 1231 *
        // 31 = 38161. It then folds in ad storage and ad user data through HashCombiner and adds
        // the personalisation hash, 1231 for true or 1237 for false.
        int result = HashCombiner.combine(HashCombiner.combine(Boolean.hashCode(true) * 31, 31, adStorageGranted), 31, adUserDataGranted);
        return Boolean.hashCode(adPersonalizationGranted) + result;
    }

    @Override public String toString() {
        return g1_2.p(new StringBuilder("AdConsentStatuses(analyticsStorageGranted=true, adStorageGranted=")
                .append(adStorageGranted).append(", adUserDataGranted=").append(adUserDataGranted).append(", adPersonalizationGranted="), adPersonalizationGranted, ")");
    }
}
