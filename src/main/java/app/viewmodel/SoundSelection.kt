package app.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow

/** The original position of the sound picked last, or null. */
class SoundSelection {
    val selected = MutableStateFlow<Int?>(null)

    fun select(position: Int) {
        selected.value = position
    }
}
