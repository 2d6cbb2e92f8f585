/*
 * Comparator that sorts objects in descending order, choosing its field by kind: it always
 * compares b's value to a's, so larger values come first.
 */
package app.repository;

import app.sound.model.Quote;

import com.project.rbxproject.network.models.ApiAmbientSound;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    public final int kind; // 0: ambient sounds by popularity score, descending; any other value: quotes by like count, descending.
    public SortComparator(int kind) { this.kind = kind; }

    @Override
    public final int compare(Object a, Object b) {
        // A missing popularity score counts as 0, so a sound with no score ranks with score 0. For
        // a = 5 and b = 9, compareValues(9, 5) is positive, so a sorts after b.
        if (kind == 0) {
            ApiAmbientSound apiAmbientSound = (ApiAmbientSound) b;
            Integer share = apiAmbientSound.getPopularityScore();
            if (share == null) share = 0;
            ApiAmbientSound apiAmbientSound2 = (ApiAmbientSound) a;
            Integer score = apiAmbientSound2.getPopularityScore();
            if (score == null) score = 0;
            return ComparisonsKt.compareValues(share, score);
        }
        Quote quote = (Quote) b;
        Quote quote2 = (Quote) a;
        // compareValues ranks null below any value, so a null like count would sort last in this
        // descending order.
        return ComparisonsKt.compareValues(quote.getGlobalLikeCount(), quote2.getGlobalLikeCount());
    }
}
