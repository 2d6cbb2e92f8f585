/*
 * Immutable value holding a millisecond offset from process start and two flags, compared field by
 * field.
 */
package app.home.model;

import pairs.ExceptionUtils;

public final class FirstActivity {
    public final boolean isLauncherSplash;
    public final long msFromProcessStart;
    public final boolean processStartedInBackground;

    /**
     * The argument order differs from the field order: the long comes first, then
     * isLauncherSplash, then processStartedInBackground. So new FirstActivity(1200, true, false)
     * means 1200 ms, a splash, and a start that was not in the background.
     */
    public FirstActivity(long j, boolean z, boolean z2) {
        this.isLauncherSplash = z;
        this.msFromProcessStart = j;
        this.processStartedInBackground = z2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FirstActivity)) {
            return false;
        }
        FirstActivity firstActivity = (FirstActivity) obj;
        // All three fields must match; a difference in any one of them makes the objects unequal.
        if (this.isLauncherSplash != firstActivity.isLauncherSplash || this.msFromProcessStart != firstActivity.msFromProcessStart || this.processStartedInBackground != firstActivity.processStartedInBackground) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.processStartedInBackground) + ExceptionUtils.combineLong(Boolean.hashCode(this.isLauncherSplash) * 31, 31, this.msFromProcessStart);
    }

    public final String toString() {
        return "FirstActivity(isLauncherSplash=" + this.isLauncherSplash + ", msFromProcessStart=" + this.msFromProcessStart + ", processStartedInBackground=" + this.processStartedInBackground + ")";
    }
}
