package app.consent;

/** The decision to track, with the GDPR and ad-personalization flags. */
public final class Track implements TrackingDecision {
    /**
     * Both flags take part in equals and hashCode.
     */
    public final boolean userIsSubjectToGdpr;
    public final boolean adPersonalizationAllowed;

    public Track(boolean userIsSubjectToGdpr, boolean adPersonalizationAllowed) {
        this.userIsSubjectToGdpr = userIsSubjectToGdpr;
        this.adPersonalizationAllowed = adPersonalizationAllowed;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Track)) return false;
        Track other = (Track) o;
        if (userIsSubjectToGdpr != other.userIsSubjectToGdpr) return false;
        return adPersonalizationAllowed == other.adPersonalizationAllowed;
    }

    /**
     * With the multiplier 31, Track(true, true) hashes to 1231 * 31 + 1231 = 39392.
     */
    @Override public int hashCode() {
        int result = Boolean.hashCode(userIsSubjectToGdpr) * 31;
        return Boolean.hashCode(adPersonalizationAllowed) + result;
    }

    @Override public String toString() {
        return "Track(userIsSubjectToGdpr=" + userIsSubjectToGdpr + ", adPersonalizationAllowed=" + adPersonalizationAllowed + ")";
    }
}
