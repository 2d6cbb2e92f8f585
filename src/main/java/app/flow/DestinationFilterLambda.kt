/*
 * Filters destinations and returns true when the destination's id is not yet a key in the
 * navigator's destinationsById map; both kinds give the same result.
 */
package app.flow

import app.navigation.NavDestination

/**
 * Returns whether the [navigator] holds nothing under the destination's id.
 */
class DestinationFilterLambda(
    @JvmField val navigator: NavController,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Boolean {
        val destination = p1 as NavDestination
        return when (kind) {
            0 -> !navigator.destinationsById.containsKey(destination.info.id)
            else -> !navigator.destinationsById.containsKey(destination.info.id)
        }
    }
}
