/*
 * Answers whether the subscription repository grants pro access; both kinds run the same check.
 */
package app.ui.callbacks

import app.repository.SubscriptionRepository
import com.project.rbxproject.ui.fragments.ExploreFragment

class ExploreFragmentProvider(private val fragment: ExploreFragment, private val kind: Int) : Function0<Boolean> {

  override fun invoke(): Boolean {
    val host = fragment
    when (kind) {
      // The cast requires the fragment's repository to be a SubscriptionRepository, otherwise it
      // throws ClassCastException.
      0 -> return (host.subscriptionRepository as SubscriptionRepository).hasProAccess()
      else -> return (host.subscriptionRepository as SubscriptionRepository).hasProAccess()
    }
  }
}
