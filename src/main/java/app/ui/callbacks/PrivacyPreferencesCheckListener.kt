/*
 * Applies a privacy switch toggle to the stored ad-tracking purposes. Type 0 switches change
 * personalization, any other type changes measurement, and the other purpose keeps its current
 * value. The new pair is stored on the fragment and recorded together with the page's paint mode
 * and text id.
 */
package app.ui.callbacks

import android.widget.CompoundButton
import app.consent.AdTrackingState
import app.consent.AdMode
import app.consent.AdTrackingPurposes
import app.consent.PrivacyPreferencesPage
import com.project.rbxproject.ui.fragments.PrivacyPreferencesFragment

class PrivacyPreferencesCheckListener(private val fragment: PrivacyPreferencesFragment, private val type: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton, p1: Boolean) {
        when (type) {
            // Nothing is stored or recorded while the current placement mode is OFF. Example: with
            // measurement true and personalization false, checking a type 0 switch gives (true,
            // true).
            0 -> { val newState = AdTrackingPurposes(fragment.switchState.adMeasurement, p1); if ((fragment.adTrackingManager.stateHolder.value as AdTrackingState).place.mode != AdMode.OFF) { fragment.switchState = newState; fragment.adTrackingManager.recordUserChoice(newState, PrivacyPreferencesPage(fragment.switchPaintMode, fragment.shownText.textId)) } }
            else -> { val newState = AdTrackingPurposes(p1, fragment.switchState.adPersonalization); if ((fragment.adTrackingManager.stateHolder.value as AdTrackingState).place.mode != AdMode.OFF) { fragment.switchState = newState; fragment.adTrackingManager.recordUserChoice(newState, PrivacyPreferencesPage(fragment.switchPaintMode, fragment.shownText.textId)) } }
        }
    }
}
