package app.popularity

import app.home.model.IdleDownloads
import app.home.model.PlaybackState
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Where the ambient sound downloads stand, shared by the screens that show a download button
 * (mix cards, the ambient sounds list). Written from its callers: they read [state] (also
 * exposed as [progress]).
 */
class SoundQueue {
    val state = MutableStateFlow<PlaybackState>(IdleDownloads(emptySet()))

    val progress get() = state

    /** Whether a download is being prepared or runs. */
    fun isActive(): Boolean = state.value !is IdleDownloads
}
