/*
 * Passes the pending items and the loaded queue to MainActivity.applyAmbientSounds. A positive
 * result count is added to both the playback count and the active request total. When the result's
 * extra plus this coroutine's extra is positive, a locked-mix toast is shown, but only for users
 * who are not premium.
 */
package app.playback

import app.repository.SubscriptionRepository
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.CoroutineScope

class AwardCoinsCoroutine(
    private val mainActivity: MainActivity,
    private val pending: ArrayList<*>,
    private val queue: List<*>,
    private val extra: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val loadResult = MainActivity.applyAmbientSounds(mainActivity, pending, queue)
        if (loadResult.count > 0) {
            val countLive = mainActivity.playbackViewModel.countLive
            val current = mainActivity.playbackViewModel.countLive.value as Int?
            countLive.value = (current ?: 0) + loadResult.count
            val state2 = mainActivity.mainViewModel
            val activeRequests = mainActivity.mainViewModel.activeRequestCount.value as Int?
            state2.addToActiveRequests(loadResult.count)
        }
        // Both bonuses are summed before the check, so a result extra of 1 and a constructor extra
        // of 2 give a toast count of 3.
        val totalBonus = loadResult.extra + extra
        if (totalBonus > 0) {
            if (!(mainActivity.subscriptionRepository as SubscriptionRepository).isPremium()) {
                MainActivity.showLockedMixToast(mainActivity, totalBonus)
            }
        }
    }
}
