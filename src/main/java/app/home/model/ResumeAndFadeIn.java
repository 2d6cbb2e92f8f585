/*
 * Fade command that carries a fade-in length in milliseconds; equality and hashing depend only on
 * fadeInMs.
 */
package app.home.model;

import pairs.ExceptionUtils;

public final class ResumeAndFadeIn implements FadeCommand {

    public final long fadeInMs;

    /**
     * The duration is stored as given, and zero or negative values are accepted.
     */
    public ResumeAndFadeIn(long j) {
        this.fadeInMs = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResumeAndFadeIn)) {
            return false;
        }
        return this.fadeInMs == ((ResumeAndFadeIn) obj).fadeInMs;
    }

    public final int hashCode() {
        return Long.hashCode(this.fadeInMs);
    }

    public final String toString() {
        return ExceptionUtils.appendLongAndSuffix(new StringBuilder("ResumeAndFadeIn(fadeInMs="), this.fadeInMs, ")");
    }
}
