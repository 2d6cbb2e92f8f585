package app.flow

import app.navigation.AmbientLoader

/**
 * Returns whether the key is missing from the [store]'s keys.
 */
class KeyFilterLambda(
    @JvmField val store: AmbientLoader,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Boolean {
        val key = p1 as String
        return when (kind) {
            // Both kinds behave alike. keys() is fetched again on every call.
            0 -> !store.keys().contains(key)
            else -> !store.keys().contains(key)
        }
    }
}
