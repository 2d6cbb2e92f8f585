/*
 * Logs one analytics event for a picked ambient sound, carrying its title and sound id.
 */
package app.ui.callbacks

import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.ui.fragments.MusicSoundsFragment

/** The music screen's AmbienceSoundsAnalyticsEvent: the picked sound's page event. */
class AmbientSoundsTrackingJob(private val fragment: MusicSoundsFragment, private val item: AmbientItem) {
    /**
     * A null sound id becomes an empty string, so the property is always sent.
     */
    fun run() { fragment.analyticsTracker.trackEventWithProperties("ambient_sounds_page", mapOf(Pair("ambient_sounds_title", item.getmTextTitle().toString()), Pair("ambient_sound_id", item.soundId ?: ""))) }
}
