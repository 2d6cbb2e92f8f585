/*
 * Immutable snapshot of a session's position: a beat index, the time elapsed within that beat, and
 * the time elapsed in the whole session. Equality and hash use all three fields.
 */
package app.audio3;

import app.common.DataClassUtils;

public final class SessionPosition {
    public final int newIndex;
    public final long beatElapsedMs;
    public final long sessionElapsedMs;

    public SessionPosition(int newIndex, long beatElapsedMs, long sessionElapsedMs) {
        this.newIndex = newIndex;
        this.beatElapsedMs = beatElapsedMs;
        this.sessionElapsedMs = sessionElapsedMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionPosition)) {
            return false;
        }
        SessionPosition sessionPosition = (SessionPosition) obj;
        return this.newIndex == sessionPosition.newIndex && this.beatElapsedMs == sessionPosition.beatElapsedMs && this.sessionElapsedMs == sessionPosition.sessionElapsedMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.sessionElapsedMs) + DataClassUtils.hashStep(Integer.hashCode(this.newIndex) * 31, 31, this.beatElapsedMs);
    }

    @Override
    public final String toString() {
        // Prints under the label SessionUpdatePosition, for example
        // SessionUpdatePosition(newIndex=2, beatElapsedMs=1500, sessionElapsedMs=61500).
        return "SessionUpdatePosition(newIndex=" + this.newIndex + ", beatElapsedMs=" + this.beatElapsedMs + ", sessionElapsedMs=" + this.sessionElapsedMs + ")";
    }
}
