/*
 * Reads the first value the repository emits for the mix id; when a mix exists, it updates the
 * playing item, starts the mix and saves its id as the last played mix.
 */
package app.playback

import androidx.lifecycle.viewModelScope
import com.project.rbxproject.MainActivity
import com.project.rbxproject.room.Mixes.MixObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

suspend fun MainActivity.loadMix(mixId: Int) {
	val mix: MixObject? = settingsViewModel.mixRepository.observeMix(mixId).first()

	mix?.let {
		val mixKey = mixId.toString()
		mainViewModel.updatePlayingItem(it.mixTitle, app.sound.model.BeatSource.CUSTOM_MIX)
		// Both launches run on their own view model scopes, so this function returns without
		// waiting for the mix to start or the id to be saved.
		mainViewModel.viewModelScope.launch { mixPlaybackCoordinator.startMixById(mixId, it.mixTitle) }
		settingsViewModel.viewModelScope.launch(Dispatchers.IO) { sharedPreferencesManager.putString(app.home.model.OnboardingPrefs.KEY_LAST_PLAYED_MIX_ID, mixKey) }
		it.mixTitle
	}
}
