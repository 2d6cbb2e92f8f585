/*
 * Field-free marker. Every instance equals every other, so hashCode is one constant, and toString
 * always names the resume-after-timer-expiry trigger.
 */
package app.home.model;

public final class RearmAfterTimer {
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof RearmAfterTimer)) {
                return false;
            }
            ((RearmAfterTimer) obj).getClass();
        }
        return true;
    }

    public final int hashCode() {
        return 858530370;
    }

    public final String toString() {
        return "Rearm(trigger=resume_after_timer_expiry)";
    }
}
