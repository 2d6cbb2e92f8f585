// Stand-in for Firestore's CollectionReference (Firebase is not served on Maven Central).
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath);
    }

    public String getId() {
        int slash = collectionPath.lastIndexOf('/');
        return collectionPath.substring(slash + 1);
    }

    public String getPath() {
        return collectionPath;
    }

    /**
     * There is no path check here, unlike Firestore, which rejects an invalid path.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath, documentPath);
    }
}
