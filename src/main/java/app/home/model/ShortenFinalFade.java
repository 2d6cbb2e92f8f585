/*
 * Field-free fade command tied to a 250 ms ceiling. Every instance is equal, and both hashCode and
 * toString use that fixed 250.
 */
package app.home.model;

public final class ShortenFinalFade implements FadeCommand {

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShortenFinalFade)) {
            return false;
        }
        ((ShortenFinalFade) obj).getClass();
        return true;
    }

    public final int hashCode() {
        return Long.hashCode(250L);
    }

    public final String toString() {
        return "ShortenFinalFade(maxFadeOutMs=250)";
    }
}
