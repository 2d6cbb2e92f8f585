// Stand-in for Firebase Firestore (not served on Maven Central): runs the app's queries over the
// content file (LocalContentStore). Like the real client it keeps a cache: documents read from the
// "server" can later be read with Source.CACHE; with the network disabled, server reads fail with
// UNAVAILABLE and default reads fall back to the cache.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.HashSet;
import java.util.Set;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final Set<String> cachedPaths = new HashSet<>();
    private volatile boolean networkEnabled = true;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public static FirebaseFirestore getInstance(FirebaseApp app) {
        return getInstance();
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public DocumentReference document(String documentPath) {
        int slash = documentPath.lastIndexOf('/');
        return collection(documentPath.substring(0, slash)).document(documentPath.substring(slash + 1));
    }

    public Task<Void> disableNetwork() {
        networkEnabled = false;
        return Tasks.forResult(null);
    }

    public Task<Void> enableNetwork() {
        networkEnabled = true;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> clearPersistence() {
        cachedPaths.clear();
        return Tasks.forResult(null);
    }

    boolean isNetworkEnabled() {
        return networkEnabled;
    }

    synchronized void addToCache(String path) {
        cachedPaths.add(path);
    }

    synchronized boolean isCached(String path) {
        return cachedPaths.contains(path);
    }
}
