package app.playback

import androidx.lifecycle.viewModelScope
import com.project.rbxproject.MainActivity
import com.project.rbxproject.room.Mixes.MixObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * A missing mix leaves all state untouched; otherwise the id, as a string, keys both the play page
 * and the last-played record.
 */
suspend fun MainActivity.loadMix(mixId: Int) {
	val mix: MixObject? = settingsViewModel.mixRepository.getMix(mixId).first()

	mix?.let {
		val mixKey = mixId.toString()
		playPageViewModel.currentMixId.value = mixKey
		// Both launches are not awaited, so this returns before the mix starts or is saved.
		playPageViewModel.viewModelScope.launch { playPageViewModel.startMix(mixKey) }
		settingsViewModel.viewModelScope.launch(Dispatchers.IO) { settingsViewModel.saveLastPlayedMix(it) }
		it.mixTitle
	}
}
