/*
 * Value recording restartedAtElapsedMs, passing 16 to the CommonUtils constructor. Equality, hash
 * and text use only the timestamp, so two Restarted values with the same time compare equal.
 */
package app.audio3;

import app.common.DataClassUtils;
import app.ui.util.CommonUtils;

public final class Restarted extends CommonUtils {
    public final long restartedAtElapsedMs;

    public Restarted(long restartedAtElapsedMs) {
        super(16);
        this.restartedAtElapsedMs = restartedAtElapsedMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Restarted)) {
            return false;
        }
        return this.restartedAtElapsedMs == ((Restarted) other).restartedAtElapsedMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.restartedAtElapsedMs);
    }

    @Override
    public final String toString() {
        return DataClassUtils.appendAndClose(new StringBuilder("Restarted(restartedAtElapsedMs="), this.restartedAtElapsedMs, ")");
    }
}
