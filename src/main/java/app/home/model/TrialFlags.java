/*
 * Pair of flags, isTrial and inferred, compared and hashed by value.
 */
package app.home.model;

public final class TrialFlags {
    public final boolean isTrial;
    public final boolean inferred;

    public TrialFlags(boolean z, boolean z2) {
        this.isTrial = z;
        this.inferred = z2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Null and objects of other types fail the instanceof test and fall through to false.
        if ((obj instanceof TrialFlags)) {
            TrialFlags trialFlags = (TrialFlags) obj;
            return this.isTrial == trialFlags.isTrial && this.inferred == trialFlags.inferred;
        }
        return false;
    }

    public final int hashCode() {
        // The hash is isTrial's hash times 31 plus inferred's hash, matching the two fields that
        // equals checks.
        return Boolean.hashCode(this.inferred) + (Boolean.hashCode(this.isTrial) * 31);
    }

    public final String toString() {
        StringBuilder c = new StringBuilder("TrialFlags(isTrial=");
        c.append(this.isTrial);
        c.append(", inferred=");
        return com.google.android.gms.internal.play_billing.g1_2.p(c, this.inferred, ")");
    }
}
