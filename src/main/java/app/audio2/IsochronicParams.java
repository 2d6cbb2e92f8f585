/*
 * Immutable value holding a carrier phase increment, a beat phase increment and an amplitude.
 * Equality, hashing and the text form cover all three doubles, so instances can be compared to
 * spot a change or used as keys.
 */
package app.audio2;

/** Parameters for isochronic tone generation. */
public final class IsochronicParams {
  public final double carrierPhaseInc;
  public final double beatPhaseInc;
  public final double amplitude;

  public IsochronicParams(double carrierPhaseInc, double beatPhaseInc, double amplitude) {
    this.carrierPhaseInc = carrierPhaseInc;
    this.beatPhaseInc = beatPhaseInc;
    this.amplitude = amplitude;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof IsochronicParams)) {
      return false;
    }
    IsochronicParams that = (IsochronicParams) o;
    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which matches
    // how Double.hashCode behaves.
    if (Double.compare(this.carrierPhaseInc, that.carrierPhaseInc) != 0) {
      return false;
    }
    if (Double.compare(this.beatPhaseInc, that.beatPhaseInc) != 0) {
      return false;
    }
    return Double.compare(this.amplitude, that.amplitude) == 0;
  }

  @Override
  public int hashCode() {
    // Fields are mixed with multiplier 31 in declaration order; equal objects always produce equal
    // hashes.
    int result = Double.hashCode(carrierPhaseInc);
    result = 31 * result + Double.hashCode(beatPhaseInc);
    result = 31 * result + Double.hashCode(amplitude);
    return result;
  }

  @Override
  public String toString() {
    return "IsochronicParams(carrierPhaseInc="
        + carrierPhaseInc
        + ", beatPhaseInc="
        + beatPhaseInc
        + ", amplitude="
        + amplitude
        + ")";
  }
}
