/*
 * Value carrying one timestamp, restartedAtElapsedMs. Two instances are equal exactly when that
 * value matches, and the hash and text form are derived from it alone.
 */
package app.audio3;

import app.common.DataClassUtils;

public final class GiveUp {
    public final long restartedAtElapsedMs;

    public GiveUp(long restartedAtElapsedMs) {
        this.restartedAtElapsedMs = restartedAtElapsedMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GiveUp)) {
            return false;
        }
        return this.restartedAtElapsedMs == ((GiveUp) other).restartedAtElapsedMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.restartedAtElapsedMs);
    }

    @Override
    public final String toString() {
        return DataClassUtils.appendAndClose(new StringBuilder("GiveUp(restartedAtElapsedMs="), this.restartedAtElapsedMs, ")");
    }
}
