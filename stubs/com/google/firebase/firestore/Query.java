// Stand-in for Firestore's Query (Firebase is not served on Maven Central): filters, order and
// limit run over the documents of LocalContentStore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Builder calls return a new Query over copied lists; get filters, sorts and limits the store's
 * documents, caching paths read from the server.
 */
public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Predicate<Map<String, Object>>> filters;
    private final List<Comparator<Map<String, Object>>> orders;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath,
                  List<Predicate<Map<String, Object>>> filters,
                  List<Comparator<Map<String, Object>>> orders, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Predicate<Map<String, Object>>> next = new ArrayList<>(filters);
        next.add(doc -> valuesEqual(doc.get(field), value));
        return new Query(firestore, collectionPath, next, orders, limit);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Comparator<Map<String, Object>> order = (a, b) -> compareValues(a.get(field), b.get(field));
        if (direction == Direction.DESCENDING) order = order.reversed();
        List<Comparator<Map<String, Object>>> next = new ArrayList<>(orders);
        next.add(order);
        // Like the server, a query ordered by a field leaves out documents that lack it.
        List<Predicate<Map<String, Object>>> nextFilters = new ArrayList<>(filters);
        nextFilters.add(doc -> doc.get(field) != null);
        return new Query(firestore, collectionPath, nextFilters, next, limit);
    }

    /**
     * Any limit is taken: 0 gives no documents and a negative one no limit, whereas Firestore
     * throws unless the limit is positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, collectionPath, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        return get(Source.DEFAULT);
    }

    public Task<QuerySnapshot> get(Source source) {
        boolean fromCache = source == Source.CACHE || (source == Source.DEFAULT && !firestore.isNetworkEnabled());
        if (source == Source.SERVER && !firestore.isNetworkEnabled()) {
            return Tasks.forException(new FirebaseFirestoreException(
                    "Failed to get documents from server. (The client is offline.)",
                    FirebaseFirestoreException.Code.UNAVAILABLE));
        }
        List<Map<String, Object>> docs = new ArrayList<>();
        for (Map<String, Object> doc : LocalContentStore.get().documents(collectionPath)) {
            String path = collectionPath + "/" + doc.get("id");
            if (fromCache && !firestore.isCached(path)) continue;
            boolean keep = true;
            for (Predicate<Map<String, Object>> filter : filters) keep &= filter.test(doc);
            if (keep) docs.add(doc);
        }
        // Ties keep the content file's order, whereas Firestore breaks them by document ID.
        for (int i = orders.size() - 1; i >= 0; i--) docs.sort(orders.get(i));
        if (limit >= 0 && docs.size() > limit) docs = new ArrayList<>(docs.subList(0, (int) limit));
        List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
        for (Map<String, Object> doc : docs) {
            String id = String.valueOf(doc.get("id"));
            if (!fromCache) firestore.addToCache(collectionPath + "/" + id);
            snapshots.add(new QueryDocumentSnapshot(
                    new DocumentReference(firestore, collectionPath, id), doc, fromCache));
        }
        return Tasks.forResult(new QuerySnapshot(this, snapshots, new SnapshotMetadata(fromCache)));
    }

    static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return Objects.equals(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        // Values of different types compare by their string form, not by Firestore's type order.
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
