// Stand-in for Firebase Storage's FileDownloadTask (Firebase is not served on Maven Central):
// only its TaskSnapshot, the result of StorageReference.getFile.
package com.google.firebase.storage;

public class FileDownloadTask {
    public static class TaskSnapshot {
        private final long bytes;

        TaskSnapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return bytes;
        }
    }
}
