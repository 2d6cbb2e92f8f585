/*
 * Value object holding the milliseconds since the last play start, compared and hashed by that
 * single long.
 */
package app.home.model;

import pairs.ExceptionUtils;

public final class PauseDropped {
    public final long msSinceLastPlayStart;

    /**
     * The value is stored as given, and zero or negative values are not rejected.
     */
    public PauseDropped(long j) {
        this.msSinceLastPlayStart = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PauseDropped)) {
            return false;
        }
        return this.msSinceLastPlayStart == ((PauseDropped) obj).msSinceLastPlayStart;
    }

    public final int hashCode() {
        return Long.hashCode(this.msSinceLastPlayStart);
    }

    public final String toString() {
        return ExceptionUtils.appendLongAndSuffix(new StringBuilder("PauseDropped(msSinceLastPlayStart="), this.msSinceLastPlayStart, ")");
    }
}
