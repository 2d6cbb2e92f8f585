/*
 * Snapshot of one file's existence, byte length and last-modified time, compared by value across
 * all three.
 */
package app.home.model;

public final class SoundFileOnDisk {
    public final boolean exists;
    public final long length;
    public final long lastModified;

    /**
     * The arguments follow the field order: exists, then length, then lastModified.
     */
    public SoundFileOnDisk(boolean z, long j, long j2) {
        this.exists = z;
        this.length = j;
        this.lastModified = j2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SoundFileOnDisk)) {
            return false;
        }
        SoundFileOnDisk soundFileOnDisk = (SoundFileOnDisk) obj;
        if (this.exists != soundFileOnDisk.exists || this.length != soundFileOnDisk.length || this.lastModified != soundFileOnDisk.lastModified) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The hash is (exists*31 + length)*31 + lastModified, using each field's own hash, so
        // equal snapshots always hash alike.
        return Long.hashCode(this.lastModified) + (Boolean.hashCode(this.exists) * 31 + Long.hashCode(this.length)) * 31;
    }

    public final String toString() {
        return "SoundFileOnDisk(exists=" + this.exists + ", length=" + this.length + ", lastModified=" + this.lastModified + ")";
    }
}
