/*
 * Immutable pair of ad-tracking flags, measurement and personalisation, compared by value. The two
 * shared constants cover the all-granted and none-granted cases. Because equals compares fields, a
 * newly built instance with the same flags equals those constants.
 */
package app.consent;

/** The two ad-tracking purposes: ad measurement and ad personalisation. */
public final class AdTrackingPurposes {
    public static final AdTrackingPurposes GRANTED_ALL = new AdTrackingPurposes(true, true);
    public static final AdTrackingPurposes GRANTED_NONE = new AdTrackingPurposes(false, false);

    public final boolean adMeasurement;
    public final boolean adPersonalization;

    public AdTrackingPurposes(boolean adMeasurement, boolean adPersonalization) {
        this.adMeasurement = adMeasurement;
        this.adPersonalization = adPersonalization;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdTrackingPurposes)) return false;
        AdTrackingPurposes other = (AdTrackingPurposes) o;
        if (adMeasurement != other.adMeasurement) return false;
        return adPersonalization == other.adPersonalization;
    }

    @Override public int hashCode() {
        // For measurement true and personalisation false this is 1231 * 31 = 38161, plus 1237,
        // giving 39398.
        int result = Boolean.hashCode(adMeasurement) * 31;
        return Boolean.hashCode(adPersonalization) + result;
    }

    @Override public String toString() {
        return "AdTrackingPurposes(adMeasurement=" + adMeasurement + ", adPersonalization=" + adPersonalization + ")";
    }
}
