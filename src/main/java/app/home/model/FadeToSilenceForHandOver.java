/*
 * Fade command that carries one fade-out duration in milliseconds.
 */
package app.home.model;

import pairs.ExceptionUtils;

public final class FadeToSilenceForHandOver implements FadeCommand {
    public final long fadeOutMs;

    public FadeToSilenceForHandOver(long j) {
        this.fadeOutMs = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FadeToSilenceForHandOver)) {
            return false;
        }
        // Two commands are equal exactly when their fadeOutMs values match, which keeps equals
        // consistent with the Long.hashCode of that single field.
        return this.fadeOutMs == ((FadeToSilenceForHandOver) obj).fadeOutMs;
    }

    public final int hashCode() {
        return Long.hashCode(this.fadeOutMs);
    }

    public final String toString() {
        return ExceptionUtils.appendLongAndSuffix(new StringBuilder("FadeToSilenceForHandOver(fadeOutMs="), this.fadeOutMs, ")");
    }
}
