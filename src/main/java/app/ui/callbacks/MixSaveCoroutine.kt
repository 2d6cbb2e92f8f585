/*
 * Saves the current library state as a named mix. It snapshots the view model values into a
 * MixObject, runs mixPreparation on the main thread, stores the mix through the repository, and
 * then runs SaveMixCoroutine on main with the returned id.
 */
package app.ui.callbacks

import app.analytics.ToneType
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.ui.fragments.CustomFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MixSaveCoroutine(fragment: CustomFragment, mixName: String) {
    fragment.libraryViewModel.isLoadingLive.value = true
    val currentPlayPageObject = fragment.libraryViewModel.currentPlayPageObject
    val activeFragments = fragment.pendingFragments.toList()
    val isBinauralMode = fragment.libraryViewModel.toneMode == ToneType.BINAURAL_BEAT
    // Missing live values fall back to a volume of 50 and a request count of 0.
    val volume = fragment.libraryViewModel.volumeLive.value ?: 50
    val activeRequestCount = fragment.libraryViewModel.activeRequestCount.value ?: 0

    val newMix = MixObject(
        null,
        mixName,
        currentPlayPageObject,
        volume,
        activeFragments,
        isBinauralMode,
        activeRequestCount
    )

    withContext(Dispatchers.Main) { mixPreparation(fragment, mixName) }

    val mixId = fragment.playerViewModel.value.mixRepository.save(newMix)

    withContext(Dispatchers.Main) { SaveMixCoroutine(fragment, mixId, mixName, newMix) }
}
