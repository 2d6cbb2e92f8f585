/*
 * Restarts the subscription fetch each time the mixes view reaches STARTED, so isSubscribed is
 * observed only while the view is at least started.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.MixesExploreFragment

class MixesExploreLifecycleCollector2(private val fragment: MixesExploreFragment) { suspend fun collect() { fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { MixesExploreFetchCollector(fragment).fetch() } } }
