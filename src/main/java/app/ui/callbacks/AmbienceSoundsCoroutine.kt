package app.ui.callbacks

import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

class AmbienceSoundsCoroutine(private val fragment: AmbienceSoundsFragment) {
    suspend fun run() { fragment.ambientViewModel.sounds.collect { candidate ->
        val delayMillis = if (fragment.hasInitializedAmbientCard) 3000L else 0L
        fragment.uiHandler.postDelayed({
            fragment.ambientAdapter.submitList(candidate) {
                fragment.hasInitializedAmbientCard = true
            }
        }, delayMillis)
    } }
}
