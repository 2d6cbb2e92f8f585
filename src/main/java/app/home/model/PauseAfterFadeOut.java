/*
 * Field-free fade command. Every instance is equal, and both hashCode and toString are built from
 * the fixed 300 ms fade-out.
 */
package app.home.model;

public final class PauseAfterFadeOut implements FadeCommand {

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PauseAfterFadeOut)) {
            return false;
        }
        ((PauseAfterFadeOut) obj).getClass();
        return true;
    }

    public final int hashCode() {
        return Long.hashCode(300L);
    }

    public final String toString() {
        return "PauseAfterFadeOut(fadeOutMs=300)";
    }
}
