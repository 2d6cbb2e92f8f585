/*
 * Sharing start strategy with fixed settings. a builds a flow from the scope and a J8.k0_2 through
 * J8.c0_2.v, pairs it with StartedLambda in a J8.s_2, and passes that to J8.c0_2.l.
 */
package app.flow2;

import com.google.android.gms.internal.play_billing.g1_2;
import kotlin.collections.CollectionsKt;

public final class WhileSubscribed implements J8.g0_2 {
    public final FlowProducer a(K8.F_2 scope) {
        J8.k0_2 subscriptionLambda = new J8.k0_2(this, null);
        K8.n_2 stateFlow = J8.c0_2.v(scope, subscriptionLambda);
        StartedLambda notStartLambda = new StartedLambda(2, null);
        return J8.c0_2.l(new J8.s_2(stateFlow, notStartLambda, 1));
    }

    public final boolean equals(Object object) {
        // Every WhileSubscribed equals every other because the class has no fields. hashCode is a
        // matching constant.
        if (object instanceof WhileSubscribed whileSubscribed) {
            whileSubscribed.getClass();
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Constant built from 5000 and Long.MAX_VALUE, the same for every instance.
        return Long.hashCode(Long.MAX_VALUE) + (Long.hashCode(5000L) * 31);
    }

    public final String toString() {
        l8.e_2 e = new l8.e_2(2);
        e.add("stopTimeout=5000ms");
        l8.e_2 parts = kotlin.collections.s_2.a(e);
        // With one part, the joined text is just "stopTimeout=5000ms".
        String joined = CollectionsKt.I(parts, null, null, null, null, 63);
        return g1_2.m(new StringBuilder("SharingStarted.WhileSubscribed("), joined, ')');
    }
}
