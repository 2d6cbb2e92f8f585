package app.audio2;

import app.state.Flag;

/**
 * Soft-ramp driver for audio transitions: a quadratic level that rises from 0 to 1 over a fixed
 * number of steps.
 */
public final class Ramp {

  public static final Flag DISABLED_FLAG = new Flag(false);

  public final int sampleCount;
  public final double step;

  public volatile Flag activeToken;

  public Flag pendingToken;

  public int position;

  public Ramp(int durationMs) {
    // Multiplying and then dividing by 1000 leaves durationMs unchanged; the long cast keeps the
    // product from overflowing. Zero or negative durations clamp to one step, so step is never
    // infinite.
    this.sampleCount = Math.max(1, (int) ((long) durationMs * 1000L / 1000L));
    this.step = 1.0 / sampleCount;
    this.activeToken = DISABLED_FLAG;
    this.pendingToken = DISABLED_FLAG;
    // Disabled mode: position >= sampleCount makes nextLevel() return 1.0.
    this.position = sampleCount;
  }

  /**
   * Reads the current ramp level without advancing the sample counter. Returns 1.0 when no ramp is
   * active, the level evaluated at the current position otherwise.
   */
  public double getLevel() {
    if (position >= sampleCount) {
      return 1.0;
    }
    // For example, with 250 steps, position 125 gives t 0.5 and level 0.25.
    double t = position * step;
    if (t >= 1.0) return 1.0;
    if (t <= 0.0) return 0.0;
    return t * t;
  }

  /**
   * Per-sample entry. Returns the level for the current position and advances the sample counter
   * while a ramp is active.
   */
  public double nextLevel() {
    if (position >= sampleCount) return 1.0;
    double t = position * step;
    double level;
    if (t >= 1.0) level = 1.0;
    else if (t <= 0.0) level = 0.0;
    else level = t * t;
    // The counter advances only while below sampleCount, so it stops there and cannot overflow.
    position++;
    return level;
  }
}
