/*
 * Comparator that orders items by where a key of theirs sits in a reference list, so sorting
 * follows that list rather than any natural order. The constructor fixes the element kind and the
 * reference list. compare casts both arguments to the type its kind expects, so mixing element
 * types with the wrong kind raises ClassCastException.
 */
package app.ui.callbacks;

import com.project.rbxproject.Data.AmbientItem;

import app.sound.model.Category;
import app.sound.model.Quote;
import kotlin.comparisons.ComparisonsKt;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

// Kind 5 (documents by sort orders) waits in src/pending as AmbientSortComparator.rest.java; the other kinds order items by their position in the list
public final class AmbientSortComparator implements Comparator {
    /**
     * Selects the comparison: 0, 1, 3 and 4 compare ambient items by sound id, 2 compares
     * categories, anything else compares quotes.
     */
    public final int  kind;
    /**
     * Reference order, in which an element found earlier in this list sorts earlier.
     */
    public final List ordering;

    public AmbientSortComparator(int i, List list) {
        this.kind = i;
        this.ordering = list;
    }

    @Override
    public final int compare(Object first, Object second) {
        // The sound-id kinds use indexOf, which gives -1 for ids not in the list, so unlisted ids
        // sort before every listed one. For example, with ordering [b, a], items with ids a, b and
        // c sort as c (-1), b (0), a (1).
        switch (this.kind) {
            case 0: {
                String soundId = ((AmbientItem) first).getSoundId();
                List list = this.ordering;
                return ComparisonsKt.compareValues(CollectionsKt.indexOf(list, soundId), CollectionsKt.indexOf(list, ((AmbientItem) second).getSoundId()));
            }
            case 1: {
                String soundId = ((AmbientItem) first).getSoundId();
                List list = this.ordering;
                return ComparisonsKt.compareValues(CollectionsKt.indexOf(list, soundId), CollectionsKt.indexOf(list, ((AmbientItem) second).getSoundId()));
            }
            case 2:
                List list = this.ordering;
                Integer valueOf = Integer.valueOf(list.indexOf((Category) first));
                // Unlike the other kinds, categories absent from the list get Integer.MAX_VALUE
                // instead of -1, so they sort after every listed category. Two absent categories
                // compare equal.
                if (valueOf.intValue() == -1) {
                    valueOf = Integer.MAX_VALUE;
                }
                Integer valueOf2 = Integer.valueOf(list.indexOf((Category) second));
                if (valueOf2.intValue() == -1) {
                    valueOf2 = Integer.MAX_VALUE;
                }
                return ComparisonsKt.compareValues(valueOf, valueOf2);
            case 3: {
                String soundId = ((AmbientItem) first).getSoundId();
                List ids = this.ordering;
                return ComparisonsKt.compareValues(CollectionsKt.indexOf(ids, soundId), CollectionsKt.indexOf(ids, ((AmbientItem) second).getSoundId()));
            }
            case 4: {
                String soundId = ((AmbientItem) first).getSoundId();
                List ids = this.ordering;
                return ComparisonsKt.compareValues(CollectionsKt.indexOf(ids, soundId), CollectionsKt.indexOf(ids, ((AmbientItem) second).getSoundId()));
            }
            default:
                Quote quote = (Quote) first;
                List list2 = this.ordering;
                // Quotes are looked up by quote id with no replacement for -1, so unlisted quotes
                // sort first, like unlisted sound ids.
                return ComparisonsKt.compareValues(Integer.valueOf(list2.indexOf(quote.getQuoteId())), Integer.valueOf(list2.indexOf(((Quote) second).getQuoteId())));
        }
    }
}
