/*
 * Holds three fixed offsets, mutable switches and a dynamic offset, and combines them into a
 * single translation value.
 */
package app.ui.callbacks;

public final class LayoutMetrics {
    public final float leadingOffset;
    public final float baseOffset;
    public final float fixedOffset;
    public boolean     leadingEnabled;
    public boolean     fixedEnabled;
    public boolean     dynamicEnabled;
    public int         dynamicOffset;

    public LayoutMetrics(float leadingOffset, float baseOffset, float fixedOffset) {
        this.leadingOffset = leadingOffset;
        this.baseOffset = baseOffset;
        this.fixedOffset = fixedOffset;
    }

    // Enabled leading offset, minus the larger of the enabled fixed and dynamic offsets
    public final float computeTranslation() {
        float leading;
        // Only the larger of the two enabled offsets counts, not their sum. With fixedOffset 40,
        // baseOffset 10 and dynamicOffset 20, both enabled, the dynamic side is 30 and max is 40;
        // with leading enabled at 8 the result is -8 - 40 = -48. A disabled side counts as 0, so
        // it can win the max if both offsets are negative.
        float max = Math.max(this.fixedEnabled ? this.fixedOffset : 0.0f, this.dynamicEnabled ? this.baseOffset + ((float) this.dynamicOffset) : 0.0f);
        if (this.leadingEnabled) {
            leading = 0.0f - this.leadingOffset;
        } else {
            leading = 0.0f;
        }
        return leading - max;
    }
}
