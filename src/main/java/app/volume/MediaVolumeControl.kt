package app.volume

import app.audio3.MediaVolumeReader
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Written from its caller (PlayPageViewModel): reads the media volume once on [context] and hands
 * its percentage to [onPercent]; nothing is handed on when it cannot be read.
 */
class MediaVolumeControl(
    private val source: MediaVolumeReader,
    scope: CoroutineScope,
    context: CoroutineContext,
    private val onPercent: (Int) -> Unit,
) {
    init {
        scope.launch(context) {
            source.readVolume()?.volumePercent()?.let(onPercent)
        }
    }
}
