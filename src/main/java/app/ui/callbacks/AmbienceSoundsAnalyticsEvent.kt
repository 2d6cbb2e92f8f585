/*
 * Logs one analytics event for an ambient item through the fragment's tracking wrapper, sending
 * the item's title text and its sound id, or an empty id when that is null.
 */
package app.ui.callbacks

import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment

class AmbienceSoundsAnalyticsEvent(private val fragment: AmbienceSoundsFragment, private val item: AmbientItem) {
    fun track() { fragment.mixpanelWrapper.trackEventWithProperties("ambient_sounds_page", mapOf(Pair("ambient_sounds_title", item.getmTextTitle().toString()), Pair("ambient_sound_id", item.soundId ?: ""))) }
}
