/*
 * Runs the fragment's liked-quotes collection each time the view lifecycle reaches STARTED and
 * cancels it when the lifecycle drops below that state; repeatOnLifecycle suspends until the
 * lifecycle is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.LikedQuotesFragment
import kotlinx.coroutines.CoroutineScope

internal class LikedQuotesCollector(private val fragment: LikedQuotesFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val lifecycleOwner = fragment.viewLifecycleOwner
        lifecycleOwner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) { fragment.LikedQuotesCollectJob() }
    }
}
