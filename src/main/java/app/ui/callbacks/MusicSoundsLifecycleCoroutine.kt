/*
 * While the view lifecycle is at least STARTED, collects premium status into a new
 * MusicSoundsCollector; stopping cancels collection and each start restarts it.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.repository.isPremium
import com.project.rbxproject.ui.fragments.MusicSoundsFragment

internal suspend fun MusicSoundsLifecycleCoroutine(fragment: MusicSoundsFragment) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(
        Lifecycle.State.STARTED
    ) { fragment.subscriptionRepository.isPremium.collect(MusicSoundsCollector(fragment, 1)) }
}
