// Stand-in for Firestore's QueryDocumentSnapshot (Firebase is not served on Maven Central): a
// document of a query's result, which always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data, boolean fromCache) {
        super(reference, data, fromCache);
    }

    @Override
    public <T> T toObject(Class<T> valueType) {
        return super.toObject(valueType);
    }
}
