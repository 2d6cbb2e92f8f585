/*
 * Drops ambience-tab items from the given list on the calling context, then runs
 * MusicSoundsFilterBlock with the remaining items on the main dispatcher.
 */
package app.ui.callbacks

import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.ui.fragments.MusicSoundsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MusicSoundsFragment.musicSoundsAmbientFilterJob(allAmbient: List<AmbientItem>) {
    val soundsOnly = allAmbient.filter { !it.isAmbienceTab }
    // size is read but not used
    soundsOnly.size
    // The list is filtered before the switch, so only the UI step runs on the main thread.
    withContext(Dispatchers.Main, MusicSoundsFilterBlock(this, soundsOnly))
}
