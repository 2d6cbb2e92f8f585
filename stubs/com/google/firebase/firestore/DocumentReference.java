// Stand-in for Firestore's DocumentReference (Firebase is not served on Maven Central): reads
// one document of LocalContentStore, from the "server" or from the cache.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return collectionPath + "/" + id;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    public CollectionReference getParent() {
        return new CollectionReference(firestore, collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return get(Source.DEFAULT);
    }

    public Task<DocumentSnapshot> get(Source source) {
        boolean fromCache = source == Source.CACHE || (source == Source.DEFAULT && !firestore.isNetworkEnabled());
        if (source == Source.SERVER && !firestore.isNetworkEnabled()) {
            return Tasks.forException(new FirebaseFirestoreException(
                    "Failed to get document from server. (The client is offline.)",
                    FirebaseFirestoreException.Code.UNAVAILABLE));
        }
        if (fromCache && !firestore.isCached(getPath())) {
            return Tasks.forException(new FirebaseFirestoreException(
                    "Failed to get document from cache. (The document is not in the cache.)",
                    FirebaseFirestoreException.Code.UNAVAILABLE));
        }
        // No server is contacted: both server and cache reads take their data from
        // LocalContentStore. The task is also complete on return, where Firestore's finishes only
        // after the read.
        Map<String, Object> data = LocalContentStore.get().document(collectionPath, id);
        if (!fromCache) firestore.addToCache(getPath());
        return Tasks.forResult(new DocumentSnapshot(this, data, fromCache));
    }
}
