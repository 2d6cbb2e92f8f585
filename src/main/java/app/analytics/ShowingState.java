/*
 * Immutable BedCategoryMapper variant that carries one pixel height, with value equality: equals,
 * hashCode and toString all depend only on heightAboveOneLinePx.
 */
package app.analytics;

import app.metrics.FrameUtils;

public final class ShowingState extends BedCategoryMapper {
    public final int heightAboveOneLinePx;

    public ShowingState(int heightAboveOneLinePx) {
        this.heightAboveOneLinePx = heightAboveOneLinePx;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Rejects null and other BedCategoryMapper subclasses such as EmptyState.
        if (!(obj instanceof ShowingState)) {
            return false;
        }
        ShowingState showingState = (ShowingState) obj;
        return this.heightAboveOneLinePx == showingState.heightAboveOneLinePx;
    }

    @Override
    public final int hashCode() {
        // Agrees with equals, since equal heights give equal hashes.
        return Integer.hashCode(this.heightAboveOneLinePx);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Showing(heightAboveOneLinePx=");
        return FrameUtils.appendIntAndString(this.heightAboveOneLinePx, ")", sb);
    }
}
