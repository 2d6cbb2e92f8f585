// Stand-in for Firebase Storage's StorageReference (Firebase is not served on Maven Central):
// "audio_files/<id>" is the placeholder tone stubs/content/audio/<id> when that file exists, else
// stubs/content/audio/placeholder.ogg for any ambient sound of the content file; anything else is
// ERROR_OBJECT_NOT_FOUND (HTTP 404).
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.LocalContentStore;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Unlike real Storage, getMetadata and getFile do their file work on the calling thread and return
 * a Task that has already finished. getFile gives a plain Task rather than a cancellable
 * FileDownloadTask that reports progress.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String base = path.isEmpty() ? "" : path + "/";
        return new StorageReference(storage, base + pathString.replaceAll("^/+", ""));
    }

    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    public Task<StorageMetadata> getMetadata() {
        File source = sourceFile();
        if (source == null) return Tasks.forException(notFound());
        return Tasks.forResult(new StorageMetadata(path, source.length(), source.lastModified()));
    }

    public Task<FileDownloadTask.TaskSnapshot> getFile(File destination) {
        File source = sourceFile();
        if (source == null) return Tasks.forException(notFound());
        try {
            Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return Tasks.forException(new StorageException("Could not write " + destination,
                    StorageException.ERROR_UNKNOWN, 0, e));
        }
        return Tasks.forResult(new FileDownloadTask.TaskSnapshot(destination.length()));
    }

    private File sourceFile() {
        if (!path.startsWith("audio_files/")) return null;
        String id = getName();
        LocalContentStore store = LocalContentStore.get();
        File audio = new File(store.getContentDir(), "audio");
        File own = new File(audio, id);
        if (own.isFile()) return own;
        if (store.document("ambientSounds", id) == null) return null;
        File placeholder = new File(audio, "placeholder.ogg");
        return placeholder.isFile() ? placeholder : null;
    }

    private StorageException notFound() {
        return new StorageException("Object does not exist at location.",
                StorageException.ERROR_OBJECT_NOT_FOUND, 404, null);
    }
}
