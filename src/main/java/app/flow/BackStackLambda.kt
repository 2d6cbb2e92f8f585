package app.flow

import android.os.Bundle
import app.navigation.BackStackEntry
import app.navigation.NavDestination
import kotlin.jvm.internal.Ref

/**
 * Sets [visitedFlag], collects the [entries] from [startIndex] up to the given entry (and
 * advances [startIndex] past it), and adds the entry's destination to the [navigator] with them.
 */
class BackStackLambda(
    @JvmField val visitedFlag: Ref.BooleanRef,
    @JvmField val entries: ArrayList<BackStackEntry>,
    @JvmField val startIndex: Ref.IntRef,
    @JvmField val navigator: NavController,
    @JvmField val args: Bundle,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val entry = p1 as BackStackEntry
        visitedFlag.element = true
        // An entry that is not in the list gets an empty history and leaves startIndex unchanged.
        val intermediate = entries.indexOf(entry).let { idx ->
            if (idx == -1) emptyList() else {
                // The range includes the entry itself. With start 0 and the entry at index 2,
                // entries 0 to 2 are passed and start becomes 3. The entry's index must be at
                // least startIndex minus 1.
                val sl = entries.subList(startIndex.element, idx + 1)
                startIndex.element = idx + 1
                sl
            }
        }
        val destination: NavDestination = entry.destination
        navigator.dispatch(destination = destination, arguments = args, cause = entry, history = intermediate)
        return Unit
    }
}
