/*
 * Finishes a mix save on the fragment in a fixed order: it tells the playback coordinator, records
 * the name and clears the saving flag in the view model, then shows a message, tracks the event
 * and may ask for a review.
 */
package app.ui.callbacks

import app.analytics.RequestModel
import com.project.rbxproject.MainActivity
import com.project.rbxproject.room.Mixes.MixObject
import com.project.rbxproject.ui.fragments.CustomFragment
import kotlinx.coroutines.CoroutineScope

class SaveMixCoroutine(val fragment: CustomFragment, val mixId: Long, val mixName: String, val mixObject: MixObject) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val mixPlaybackCoordinator = fragment.mixPlaybackCoordinator
        mixPlaybackCoordinator.onMixSaved(mixId.toInt(), mixName)
        fragment.libraryViewModel.savedMixName.set(mixName)
        fragment.libraryViewModel.isSaving.set(false)
        (fragment.activity as? MainActivity)?.let { it1 -> it1.showMessage(fragment.getString(2132017639), 2000L) }
        fragment.mixpanelWrapper.track("mix_saved", com.bumptech.glide.c_2.V(mixObject, "library_new_mix"))
        (fragment.activity as? MainActivity)?.let { it2 -> val reviewPromptManager = fragment.reviewPromptManager
        // The message and the review prompt are each skipped when the fragment's activity is not a
        // MainActivity.
        reviewPromptManager.maybeShowPrompt(RequestModel.MIX_SAVED, it2) }
    }
}
