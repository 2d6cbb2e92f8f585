// Kind 5 of app.ui.callbacks.AmbientSortComparator (src/main/java/app/ui/callbacks/AmbientSortComparator.java), kept
// here out of the build: it is Firestore's own query comparator (documents ordered by a list of sort orders) merged
// into the class, over types that exist nowhere (documents.Document, documents.SortKey, query.SortOrder,
// hashing.HashCombiner, pairs.PathMessageDefaults); no project code builds it (MusicPopularLoader builds kinds 3
// and 4 with the two-argument constructor; nothing calls the one-argument one). Move the constructor back beside the
// other and the case back into compare's switch, with these imports, if those types ever exist.
package app.ui.callbacks;

import app.proto.PathRequest;
import documents.Document;
import pairs.PathMessageDefaults;
import documents.SortKey;
import hashing.HashCombiner;
import query.SortOrder;

    /**
     * Sets kind 5. The list must contain at least one document-id order, or the constructor
     * throws; an empty list always throws.
     */
    public AmbientSortComparator(List list) {
        this.kind = 5;
        boolean hasKeyOrdering = false;
        for (Object element : list) {
            SortOrder sortOrder = (SortOrder) element;
            // Once a document-id key is seen the flag stays true for the rest of the loop.
            if (hasKeyOrdering || sortOrder.key.equals(SortKey.DOCUMENT_ID)) {
                hasKeyOrdering = true;
            } else {
                hasKeyOrdering = false;
            }
        }
        if (hasKeyOrdering) {
            this.ordering = list;
            return;
        }
        throw new IllegalArgumentException("QueryComparator needs to have a key ordering");
    }

//     public final int compare(Object first, Object second) { switch (this.kind) {
            case 5:
                Document document = (Document) first;
                Document document2 = (Document) second;
                // Orders are tried in list order; the first non-zero result decides, and documents
                // equal on every key compare as 0.
                for (Object element : this.ordering) {
                    SortOrder sortOrder = (SortOrder) element;
                    sortOrder.getClass();
                    SortKey sortKey = SortKey.DOCUMENT_ID;
                    SortKey sortKey2 = sortOrder.key;
                    int direction = sortOrder.direction;
                    int comparison;
                    if (sortKey2.equals(sortKey)) {
                        // The factor from toSign(direction) scales the result, so the order's
                        // direction can reverse it.
                        comparison = HashCombiner.toSign(direction) * document.id.compareTo(document2.id);
                    } else {
                        PathRequest field = document.fields.getField(sortKey2);
                        PathRequest field2 = document2.fields.getField(sortKey2);
                        com.google.android.gms.internal.measurement.J1.j((field == null || field2 == null) ? false : true, "Trying to compare documents on fields that don't exist.");
                        comparison = HashCombiner.toSign(direction) * PathMessageDefaults.compareValues(field, field2);
                    }
                    if (comparison != 0) {
                        return comparison;
                    }
                }
                return 0;
