/*
 * Holds an immutable pair of an action index and the milliseconds still left in that action, with
 * value-based equals, hashCode and toString so positions can be compared or stored in hash
 * collections.
 */
package app.audio3;

/**
 * Value object for a point in a belrenia sequence. Two positions are equal only when both
 * actionIndex and actionRemainingMs match.
 */
public final class BelreniaSequencePosition {
    public final int actionIndex;
    public final long actionRemainingMs;

    public BelreniaSequencePosition(int actionIndex, long actionRemainingMs) {
        this.actionIndex = actionIndex;
        this.actionRemainingMs = actionRemainingMs;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The instanceof test also returns false for null, so no separate null check is needed.
        if (!(other instanceof BelreniaSequencePosition)) {
            return false;
        }
        BelreniaSequencePosition belreniaSequencePosition = (BelreniaSequencePosition) other;
        return this.actionIndex == belreniaSequencePosition.actionIndex && this.actionRemainingMs == belreniaSequencePosition.actionRemainingMs;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines both fields so equal positions hash alike; e.g. index 2 with 500 ms gives
        // Long.hashCode(500) = 500, plus 2 * 31 = 62, so 562.
        return Long.hashCode(this.actionRemainingMs) + (Integer.hashCode(this.actionIndex) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        return "BelreniaSequencePosition(actionIndex=" + this.actionIndex + ", actionRemainingMs=" + this.actionRemainingMs + ")";
    }
}
