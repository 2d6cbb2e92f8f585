/*
 * Batch event that carries one batch id; equality, hashing and text all depend on that id alone.
 */
package app.home.model;

import pairs.ExceptionUtils;

public final class StartedBeforeBatchEnded implements BatchEvent {
    public final long batchId;

    /**
     * The id is stored unchanged, and no value is rejected, including zero and negatives.
     */
    public StartedBeforeBatchEnded(long j) {
        this.batchId = j;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StartedBeforeBatchEnded)) {
            return false;
        }
        return this.batchId == ((StartedBeforeBatchEnded) obj).batchId;
    }

    public final int hashCode() {
        return Long.hashCode(this.batchId);
    }

    public final String toString() {
        return ExceptionUtils.appendLongAndSuffix(new StringBuilder("StartedBeforeBatchEnded(batchId="), this.batchId, ")");
    }
}
