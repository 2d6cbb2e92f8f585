/*
 * Adapts a two-argument call to one of two behaviours chosen by variant. Variant 0 compares two
 * Entry values through PairComparisons. Any other variant checks one slot of an IndexedSnapshot
 * and records the result on the receiver, which must be a ChangeTracker.
 */
package pairs

import entries.Entry
import kotlin.jvm.internal.o_2
import snapshots.IndexedSnapshot
import tracking.ChangeTracker

/** Function reference adapter; [variant] selects the wrapped call. */
class PairFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val variant: Int,
) : o_2(arity, flags, owner, receiver, name, signature), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                val first = p1 as Entry
                val second = p2 as Entry
                return PairComparisons.compare(first, second)
            }
            else -> {
                val snapshot = p1 as IndexedSnapshot
                val index = (p2 as Number).toInt()
                val tracker = this.receiver as ChangeTracker
                // A skipped index counts as unchanged, and get() is never called for it. The
                // tracker's changed field is overwritten on every call, including with false.
                val changed = !snapshot.isSkipped(index) && snapshot.get(index).isSet()
                tracker.changed = changed
                return changed
            }
        }
    }
}
