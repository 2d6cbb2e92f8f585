package app.session

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * App-wide holder of the custom session's playback state: the service writes it, screens read it.
 */
class SessionStateHolder {
    val state = MutableStateFlow<PlaybackEvent>(IdleEvent)

    val stateFlow: MutableStateFlow<PlaybackEvent> get() = state

    fun reset() {
        state.value = IdleEvent
    }
}
