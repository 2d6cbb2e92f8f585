/*
 * Passes every status from the fragment's subscription repository to a MusicSoundsCollector in
 * mode 1.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MusicSoundsFragment

internal class MusicSoundsSubscriptionJob(
    private val fragment: MusicSoundsFragment
) {
    suspend operator fun invoke() {
        fragment.subscriptionRepository.statusFlow.collect(MusicSoundsCollector(fragment, 1))
    }
}
