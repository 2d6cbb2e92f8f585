/*
 * Immutable beat description made of a carrier frequency, a beat frequency and a volume, compared
 * by value.
 */
package app.home.model;

public final class BinauralBeat implements BeatSpec {
    public final float carrierHz;
    public final float beatHz;
    public final float volume;

    public BinauralBeat(float f, float f2, float f3) {
        this.carrierHz = f;
        this.beatHz = f2;
        this.volume = f3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BinauralBeat)) {
            return false;
        }
        BinauralBeat binauralBeat = (BinauralBeat) obj;
        // Float.compare makes NaN equal NaN and 0.0f differ from -0.0f, which keeps equals
        // consistent with Float.hashCode.
        if (Float.compare(this.carrierHz, binauralBeat.carrierHz) != 0 || Float.compare(this.beatHz, binauralBeat.beatHz) != 0 || Float.compare(this.volume, binauralBeat.volume) != 0) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is (carrier*31 + beat)*31 + volume, using each field's Float.hashCode, in the
        // same field order that equals checks.
        return Float.hashCode(this.volume) + ((Float.hashCode(this.beatHz) + (Float.hashCode(this.carrierHz) * 31)) * 31);
    }

    public final String toString() {
        return "BinauralBeat(carrierHz=" + this.carrierHz + ", beatHz=" + this.beatHz + ", volume=" + this.volume + ")";
    }
}
