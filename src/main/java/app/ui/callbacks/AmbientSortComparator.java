package app.ui.callbacks;

import com.project.rbxproject.Data.AmbientItem;

import app.proto.PathRequest;
import app.sound.model.Category;
import app.sound.model.Quote;
import comparisons.ComparisonUtils;
import documents.Document;
import pairs.PathMessageDefaults;
import documents.SortKey;
import hashing.HashCombiner;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import query.SortOrder;

// Kind 5 orders documents by a list of sort orders; the other kinds order items by their position in the list
public final class AmbientSortComparator implements Comparator {
    /**
     * Selects the comparison: 0, 1, 3 and 4 compare ambient items by sound id, 2 compares
     * categories, 5 compares documents, anything else compares quotes.
     */
    public final int  kind;
    public final List ordering;

    public AmbientSortComparator(int i, List list) {
        this.kind = i;
        this.ordering = list;
    }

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

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                String soundId = ((AmbientItem) first).getSoundId();
                List list = this.ordering;
                return ComparisonUtils.compare(CollectionsKt.G(list, soundId), CollectionsKt.G(list, ((AmbientItem) second).getSoundId()));
            }
            case 1: {
                String soundId = ((AmbientItem) first).getSoundId();
                List list = this.ordering;
                return ComparisonUtils.compare(CollectionsKt.G(list, soundId), CollectionsKt.G(list, ((AmbientItem) second).getSoundId()));
            }
            case 2:
                List list = this.ordering;
                // A category missing from the list gets MAX_VALUE, so it sorts after every listed
                // one; two missing categories compare equal.
                Integer valueOf = Integer.valueOf(list.indexOf((Category) first));
                if (valueOf.intValue() == -1) {
                    valueOf = Integer.MAX_VALUE;
                }
                Integer valueOf2 = Integer.valueOf(list.indexOf((Category) second));
                if (valueOf2.intValue() == -1) {
                    valueOf2 = Integer.MAX_VALUE;
                }
                return ComparisonUtils.compare(valueOf, valueOf2);
            case 3: {
                String soundId = ((AmbientItem) first).getSoundId();
                List ids = this.ordering;
                return ComparisonUtils.compare(CollectionsKt.G(ids, soundId), CollectionsKt.G(ids, ((AmbientItem) second).getSoundId()));
            }
            case 4: {
                String soundId = ((AmbientItem) first).getSoundId();
                List ids = this.ordering;
                return ComparisonUtils.compare(CollectionsKt.G(ids, soundId), CollectionsKt.G(ids, ((AmbientItem) second).getSoundId()));
            }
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
            default:
                Quote quote = (Quote) first;
                List list2 = this.ordering;
                // Quote ids missing from the list get index -1 here, so they sort before every
                // listed quote.
                return ComparisonUtils.compare(Integer.valueOf(list2.indexOf(quote.quoteId)), Integer.valueOf(list2.indexOf(((Quote) second).quoteId)));
        }
    }
}
