/*
 * Deletes the fragment's selected mix once the fragment reports ready. After a 100 ms pause it
 * marks the view model as preparing and polls isReady. If ready, it shows a toast, publishes the
 * mix id, logs a "deleted" activity, deletes the mix from the DAO and tracks an analytics event.
 */
package app.ui.callbacks

import androidx.lifecycle.viewModelScope
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.MixFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun mixDeleteCoroutine(mixFragment: MixFragment) {
    delay(100L)

    // Wait for isReady, with a timeout of 300 ms
    mixFragment.mixViewModel.isPreparingLive.value = true

    val timeoutMillis = 300
    val intervalMillis = 50
    var waited = 0

    // Polls every 50 ms, at most six times, so the wait is at most 300 ms after the first 100 ms.
    while (!mixFragment.isReady && waited < timeoutMillis) {
        delay(intervalMillis.toLong())
        waited += intervalMillis
    }
    // If the fragment is still not ready, nothing is deleted or reported, and isPreparingLive
    // stays true.
    if (mixFragment.isReady) {

        val activity = mixFragment.activity as? MainActivity
        activity?.let {
            MainActivity.showToast(
                it,
                mixFragment.getString(R.string.mix_deleted,mixFragment.selectedMix?.mixTitle.toString()),
                1500,
                4
            )
        }
        val mixObj = mixFragment.selectedMix
        val mixId = (mixObj?.mixId)?.toInt()
        val ViewModel = mixFragment.mixViewModel

        if (mixId != null) {
            ViewModel.mixChanged.value = mixId.toString()

            ViewModel.viewModelScope.launch {
                ViewModel.updateActivity(mixId.toString(), "deleted")
            }
        }
        // The DAO delete is launched on the IO dispatcher and not awaited, so the event below can
        // be tracked before the row is gone.
        mixFragment.selectedMix?.let {
            val upgradeViewModel = mixFragment.upgradeViewModel
            upgradeViewModel.viewModelScope.launch(Dispatchers.IO) {
                upgradeViewModel.mixRepository.mixDao.delete(it)
            }
        }
        mixFragment.mixpanelWrapper.trackEventWithProperties(
            "mix_deleted",
            mapOf("delete_surface" to "library_list"),
        )

    }
}
