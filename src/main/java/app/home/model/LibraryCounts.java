/*
 * Immutable triple of counts (saved mixes, custom beats and custom sessions) with value equality
 * and a readable toString.
 */
package app.home.model;

import app.metrics.FrameUtils;
import app.hash.HashCombiner;

public final class LibraryCounts {
    public final int savedMixCount;
    public final int customBeatCount;
    public final int customSessionCount;

    /**
     * The arguments map in order to savedMixCount, customBeatCount and customSessionCount. No
     * range check is made, so negative counts are stored as given.
     */
    public LibraryCounts(int i, int i2, int i3) {
        this.savedMixCount = i;
        this.customBeatCount = i2;
        this.customSessionCount = i3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LibraryCounts)) {
            return false;
        }
        LibraryCounts libraryCounts = (LibraryCounts) obj;
        // The objects are equal only when all three counts match.
        if (this.savedMixCount != libraryCounts.savedMixCount || this.customBeatCount != libraryCounts.customBeatCount || this.customSessionCount != libraryCounts.customSessionCount) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash starts from savedMixCount times 31, folds in customBeatCount through
        // HashCombiner, and then adds customSessionCount, following the field order of equals.
        return Integer.hashCode(this.customSessionCount) + HashCombiner.combineInt(this.customBeatCount, Integer.hashCode(this.savedMixCount) * 31, 31);
    }

    public final String toString() {
        // The text is built up in a StringBuilder, and the last count and the closing parenthesis
        // are handed to FrameUtils to finish it.
        StringBuilder c = new StringBuilder("LibraryCounts(savedMixCount=");
        c.append(this.savedMixCount);
        c.append(", customBeatCount=");
        c.append(this.customBeatCount);
        c.append(", customSessionCount=");
        return FrameUtils.appendIntAndString(this.customSessionCount, ")", c);
    }
}
