package app.ui.callbacks

import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import kotlinx.coroutines.CoroutineScope

/**
 * The music screen's list update (AmbienceListUpdate of the music tab): the filtered sounds replace
 * the fragment's list, then the visible tags are logged and filtered again.
 */
class MusicSoundsFilterBlock(
    private val fragment: MusicSoundsFragment,
    private val items: List<AmbientItem>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.currentAmbientSounds = ArrayList(items)
        fragment.logVisibleSoundTags()
    }
}
