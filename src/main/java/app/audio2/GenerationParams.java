/*
 * Immutable value holding a left and a right phase increment and an amplitude. Equality, hashing
 * and the text form all cover the three doubles, so instances can be compared to spot a change or
 * used as map keys.
 */
package app.audio2;

/** Left and right phase increments and amplitude for tone generation. */
public final class GenerationParams {

  public final double phaseIncLeft;
  public final double phaseIncRight;
  public final double amplitude;

  public GenerationParams(double phaseIncLeft, double phaseIncRight, double amplitude) {
    this.phaseIncLeft = phaseIncLeft;
    this.phaseIncRight = phaseIncRight;
    this.amplitude = amplitude;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GenerationParams)) {
      return false;
    }
    GenerationParams that = (GenerationParams) o;
    // Double.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, so equals stays
    // consistent with Double.hashCode below.
    if (Double.compare(this.phaseIncLeft, that.phaseIncLeft) != 0) {
      return false;
    }
    if (Double.compare(this.phaseIncRight, that.phaseIncRight) != 0) {
      return false;
    }
    return Double.compare(this.amplitude, that.amplitude) == 0;
  }

  @Override
  public int hashCode() {
    // Fields are combined in declaration order with multiplier 31, so swapping the left and right
    // values gives a different hash.
    int result = Double.hashCode(phaseIncLeft);
    result = 31 * result + Double.hashCode(phaseIncRight);
    result = 31 * result + Double.hashCode(amplitude);
    return result;
  }

  @Override
  public String toString() {
    return "GenerationParams(phaseIncLeft="
        + phaseIncLeft
        + ", phaseIncRight="
        + phaseIncRight
        + ", amplitude="
        + amplitude
        + ")";
  }
}
