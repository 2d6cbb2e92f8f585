// Stand-in for Firebase Storage's StorageMetadata (Firebase is not served on Maven Central).
package com.google.firebase.storage;

/**
 * Creation time repeats the updated time here, while real Storage keeps the two apart.
 */
public class StorageMetadata {
    private final String path;
    private final long sizeBytes;
    private final long updatedTimeMillis;

    StorageMetadata(String path, long sizeBytes, long updatedTimeMillis) {
        this.path = path;
        this.sizeBytes = sizeBytes;
        this.updatedTimeMillis = updatedTimeMillis;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }

    public long getCreationTimeMillis() {
        return updatedTimeMillis;
    }
}
