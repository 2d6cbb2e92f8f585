/*
 * Records the Mixes Explore row as playPageViewModel's pending source, has the hosting
 * MainActivity either gate or play the mix, then waits 200 ms before setting firstLayout.
 */
package app.ui.callbacks

import app.sound.model.MixWithComponents
import app.viewmodel.PendingPlaybackSource
import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.MixesExploreFragment

suspend fun MixesExploreFragment.MixesExploreRowJob(mix: MixWithComponents, row: String) {
    playPageViewModel.pendingSource = PendingPlaybackSource("mixes_explore", row)
    val activityMainActivity = activity as? MainActivity
    // Without a MainActivity host, nothing plays, but the source is still recorded and firstLayout
    // is still set.
    if (activityMainActivity != null) {
        // A locked mix without Pro opens the paywall instead, as Home's mix tap does (onMixClick).
        if (mix.isLocked && !activityMainActivity.subscriptionRepository.hasProAccess()) {
            activityMainActivity.showPremiumGate("Mixes Explore Fragment", row, "Locked mix: " + mix.title, "content_lock", mix.id, "mix")
        } else MainActivity.playMix(activityMainActivity, mix)
    }
    kotlinx.coroutines.delay(200L)
    this.firstLayout = true
}
