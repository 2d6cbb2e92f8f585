/*
 * Immutable record of an expected byte count plus a file's existence, last-modified time and
 * length before a transfer (the same three file facts SoundFileOnDisk holds), compared by value.
 */
package app.home.model;

public final class SoundTransferMarker {
    public final long expectedBytes;
    public final boolean fileExistedBefore;
    public final long lastModifiedBefore;
    public final long lengthBefore;

    /**
     * The arguments arrive as expectedBytes, fileExistedBefore, lastModifiedBefore, lengthBefore.
     * Here lastModified comes before length, unlike the SoundFileOnDisk constructor.
     */
    public SoundTransferMarker(long j, boolean z, long j2, long j3) {
        this.expectedBytes = j;
        this.fileExistedBefore = z;
        this.lastModifiedBefore = j2;
        this.lengthBefore = j3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SoundTransferMarker)) {
            return false;
        }
        SoundTransferMarker soundTransferMarker = (SoundTransferMarker) obj;
        if (this.expectedBytes != soundTransferMarker.expectedBytes || this.fileExistedBefore != soundTransferMarker.fileExistedBefore || this.lastModifiedBefore != soundTransferMarker.lastModifiedBefore || this.lengthBefore != soundTransferMarker.lengthBefore) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash folds the fields in constructor order: ((expected*31 + existed)*31 +
        // lastModified)*31 + length, each through its wrapper's hashCode.
        return Long.hashCode(this.lengthBefore) + (((Long.hashCode(this.expectedBytes) * 31 + Boolean.hashCode(this.fileExistedBefore)) * 31) + Long.hashCode(this.lastModifiedBefore)) * 31;
    }

    public final String toString() {
        // Lists all four fields in constructor order, for example
        // SoundTransferMarker(expectedBytes=10, fileExistedBefore=false, lastModifiedBefore=0,
        // lengthBefore=0).
        StringBuilder c = new StringBuilder("SoundTransferMarker(expectedBytes=");
        c.append(this.expectedBytes);
        c.append(", fileExistedBefore=");
        c.append(this.fileExistedBefore);
        c.append(", lastModifiedBefore=");
        c.append(this.lastModifiedBefore);
        c.append(", lengthBefore=");
        c.append(this.lengthBefore);
        c.append(")");
        return c.toString();
    }
}
