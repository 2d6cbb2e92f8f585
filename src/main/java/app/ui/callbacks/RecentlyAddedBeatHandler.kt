/*
 * Plays a recently added beat from the home screen. It tags the pending source with section, plays
 * the beat through the mixes view model and updates the adapter highlight to match. It then logs
 * an analytics event with the beat's title and id, and sets shouldRequestData.
 */
package app.ui.callbacks

import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.ui.fragments.HomeFragment
import app.sound.model.BeatSource
import java.util.Objects

internal suspend fun RecentlyAddedBeatHandler(
    beat: NordezaDataObject,
    instance: HomeFragment,
    section: String,
) {
    beat.title
    beat.categoryName
    Objects.toString(instance.mixesViewModel.playbackState.value)
    System.currentTimeMillis()
    val entries = instance.recentActivityViewModel.entries.value ?: emptyList()
    entries.size
    entries.forEachIndexed { _, entry -> entry.label }

    instance.mixesViewModel.setPendingSource(section)

    val isOff = instance.mixesViewModel.playNordezaObject(beat)
    Objects.toString(instance.mixesViewModel.playbackState.value)
    // A true result clears the highlight and stops playback; a false result highlights this beat
    // by title as a BEAT source.
    if (isOff) {
        instance.viewAdapterUtility.highlight = null
        instance.mixesViewModel.stopByUser()
    } else {
        instance.viewAdapterUtility.highlight = beat.title to BeatSource.BEAT
    }
    instance.mixpanelWrapper.trackEventWithProperties(
        eventName = "recently_added",
        properties = mapOf(
            "recently_added_title" to beat.title,
            "recently_added_id" to beat.id,
        ),
    )
    instance.shouldRequestData = true
}
