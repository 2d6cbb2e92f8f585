/*
 * Runs the explore screen's startup steps in order: refresh the sounds needing download, fetch
 * mixes with a false flag, then launch AllQuotesUpdateHandler only when sleep, top-ranked and
 * focus beats are all still null. Any exception is only logged.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

public suspend fun initExplore(viewModel: ExploreViewModel) {
    try {
        viewModel.refreshSoundsNeedingDownload()
        viewModel.mixesRepository.fetchFirestoreMixesAsync(false)

        if (viewModel.sleepBeats.value == null && viewModel.topRankedBeats.value == null &&
            viewModel.focusBeats.value == null) {
            viewModel.viewModelScope.launch { AllQuotesUpdateHandler(viewModel) }
        }
    } catch (e: Exception) {
        Log.e("ExploreViewModel", "Error in init block", e)
    }
}
