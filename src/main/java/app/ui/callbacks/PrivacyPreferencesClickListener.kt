/*
 * Handles every click on the privacy preferences page, with the kind choosing the action. The
 * actions are going back, withdrawing ad-tracking consent, or opening one of three external
 * privacy policy pages.
 */
package app.ui.callbacks

import android.view.View
import app.consent.AdTrackingPurposes
import app.consent.AdTrackingState
import app.consent.AdMode
import androidx.navigation.fragment.findNavController
import app.consent.PrivacyPreferencesPage
import com.bumptech.glide.d_2
import com.project.rbxproject.ui.fragments.PrivacyPreferencesFragment

class PrivacyPreferencesClickListener(
    private val fragment: PrivacyPreferencesFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> fragment.findNavController().popBackStack()
            1 -> {
                // The state holder's value must be an AdTrackingState, or this cast throws.
                val tracking = fragment.adTrackingManager.stateHolder.value as AdTrackingState
                // Nothing happens when the mode is already OFF. Otherwise the switch state is set,
                // applied to the views, and recorded together with the paint mode and text id
                // currently shown.
                if (tracking.place.mode != AdMode.OFF) {
                    fragment.switchState = AdTrackingPurposes.GRANTED_NONE
                    fragment.applySwitchState(AdTrackingPurposes.GRANTED_NONE)
                    fragment.adTrackingManager.recordUserChoice(
                        AdTrackingPurposes.GRANTED_NONE,
                        PrivacyPreferencesPage(
                            fragment.switchPaintMode,
                            fragment.shownText.textId
                        )
                    )
                }
            }
            // Kind 2 and 3 open fixed pages; any kind above 3 falls to the last one.
            2 -> fragment.openUrl("https://vendor.example/privacy")
            3 -> fragment.openUrl("https://business.safety.google/privacy/")
            else -> fragment.openUrl("https://www.facebook.com/privacy/policy/")
        }
    }
}
