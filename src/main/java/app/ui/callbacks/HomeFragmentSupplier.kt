/*
 * Returns values for HomeFragment chosen by branch: branches 0 and 1 both report the subscription
 * repository's pro access, and any other branch records the recommended home section as visible.
 */
package app.ui.callbacks

import app.repository.SubscriptionRepository
import com.project.rbxproject.ui.fragments.HomeFragment

class HomeFragmentSupplier(private val fragment: HomeFragment, private val branch: Int) : () -> Any? {
    override fun invoke(): Any? {
        val __result: Any? = when (branch) {
            0 -> (fragment.subscriptionRepository as SubscriptionRepository).hasProAccess()
            1 -> (fragment.subscriptionRepository as SubscriptionRepository).hasProAccess()
            else -> {
                fragment.trackSectionVisible("home_recommended", fragment.buildVariantParams())
                Unit
            }
        }
        return __result
    }
}
