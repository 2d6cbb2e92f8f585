package app.nordeza

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class VolumeViewModel : ViewModel() {
	/**
	 * Volume starts at zero; volume is the read-only view of it.
	 */
	val mutableVolume = MutableStateFlow(0f)
	val volume = mutableVolume.asStateFlow()

	/** Scroll offset of the all-quotes list plus its header offset, published by that screen. */
	val scrollOffset = MutableStateFlow(0f)
}
