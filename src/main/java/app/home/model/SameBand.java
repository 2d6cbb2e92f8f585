/*
 * Band condition that carries one beat frequency. Equality uses Float.compare, so NaN matches NaN
 * and 0.0f differs from -0.0f, in agreement with Float.hashCode.
 */
package app.home.model;

public final class SameBand extends BandCondition {
    public final float beatHz;

    public SameBand(float f) {
        this.beatHz = f;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SameBand)) {
            return false;
        }
        return Float.compare(this.beatHz, ((SameBand) obj).beatHz) == 0;
    }

    public final int hashCode() {
        return Float.hashCode(this.beatHz);
    }

    public final String toString() {
        return "SameBand(beatHz=" + this.beatHz + ")";
    }
}
