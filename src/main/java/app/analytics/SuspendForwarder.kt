/*
 * Exposes NavigationUtil.fetch on the held CacheHolder as a suspending call with an untyped
 * result.
 */
package app.analytics

import app.navigation.NavigationUtil
import app.ui.CacheHolder

internal class SuspendForwarder(
    private val source: CacheHolder
) {
    suspend fun forward(): Any? {
        return NavigationUtil.fetch(source)
    }
}
