/*
 * Handles a tap on the ad consent sheet according to the action code fixed at construction. The
 * tap either records an answer through the fragment, expands the Customize section or opens a
 * privacy page. Answers read the fragment's shown text id, so the sheet's views must already be
 * bound. Opening Customize sets customizeOpen, and a later Reject all reads that flag.
 */
package app.onboarding2

import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.OneShotPreDrawListener
import app.consent.AdTrackingPurposes
import app.consent.ConsentChoice
import app.consent.ConsentSheetCustomize
import app.consent.ConsentSheetFirstLayer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.project.rbxproject.Onboarding.AdConsentFragment
import com.project.rbxproject.Onboarding.consentScroll
import com.project.rbxproject.Onboarding.listContainer
import com.project.rbxproject.Onboarding.switchThree
import com.project.rbxproject.Onboarding.switchTwo
import timber.log.Timber
import com.project.rbxproject.R

// ─── Click handling ──────────────────────────────────────────────────────

/** Handles the consent sheet's buttons: the three answers, opening Customize and the privacy links. */
class AdConsentClickListener(private val fragment: AdConsentFragment, private val action: Int) : View.OnClickListener {

    /**
     * Codes 0 to 6 each have a branch; any other value opens the same page as code 6.
     */
    override fun onClick(v: View) {
        when (action) {
            // Reject all grants nothing and is filed under the Customize row when that section is
            // open, otherwise under the first layer row.
            0 -> {
                val textId = fragment.shownText.textId
                fragment.recordAnswer(
                    purposes = AdTrackingPurposes.GRANTED_NONE,
                    choice = ConsentChoice.REJECT_ALL,
                    row = if (fragment.customizeOpen) ConsentSheetCustomize(textId) else ConsentSheetFirstLayer(
                        textId,
                    ),
                )
            }
            // Accept all is always filed under the first layer row, even when Customize is open.
            1 -> {
                val textId = fragment.shownText.textId
                fragment.recordAnswer(
                    purposes = AdTrackingPurposes.GRANTED_ALL,
                    choice = ConsentChoice.ACCEPT_ALL,
                    row = ConsentSheetFirstLayer(textId),
                )
            }
            2 -> {
                val textId = fragment.shownText.textId
                // switchTwo gives personalization and switchThree gives measurement. Both are
                // turned off when Customize opens, so an untouched sheet grants neither.
                val personalization = (fragment.binding!!.switchTwo as SwitchCompat).isChecked
                val measurement = (fragment.binding!!.switchThree as SwitchCompat).isChecked
                fragment.recordAnswer(
                    purposes = AdTrackingPurposes(measurement, personalization),
                    choice = ConsentChoice.CUSTOM,
                    row = ConsentSheetCustomize(textId),
                )
            }
            3 -> {
                // Acts only once: after an answer, or while Customize is already open, the tap
                // does nothing.
                if (!fragment.answered && !fragment.customizeOpen) {
                    fragment.customizeOpen = true
                    fragment.updateSheetState()
                    val vibrator = fragment.requireContext().getSystemService(Vibrator::class.java)
                    // A 100 ms buzz at the default amplitude; skipped when no Vibrator service is
                    // returned.
                    vibrator?.vibrate(VibrationEffect.createOneShot(100L, -1))
                    fragment.adTrackingAnalytics.tracker.track("ob_ad_consent_customize")
                    Timber.tag("AdTracking")
                    runCatching {
                        // Crashlytics failures are swallowed so logging can't break the tap.
                        FirebaseCrashlytics.getInstance().log("[AdTracking] ${"Consent sheet Customize opened"}")
                    }
                    (fragment.binding!!.switchTwo as SwitchCompat).isChecked = false;
                    (fragment.binding!!.switchThree as SwitchCompat).isChecked = false
                    val dialog = fragment.dialog
                    val bottomSheet = (dialog as? BottomSheetDialog)?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                    // Read before the section is shown, so the runnable gets the sheet's top from
                    // before the layout change. It is null when the dialog isn't a
                    // BottomSheetDialog.
                    val topBefore = bottomSheet?.top
                    fragment.showCustomizeSection()
                    (fragment.binding!!.listContainer as LinearLayout).alpha = 0.0f
                    (fragment.binding!!.listContainer as LinearLayout).animate().alpha(1.0f).setDuration(250L).start()
                    val scrollView = fragment.binding!!.consentScroll
                    // Runs once, just before the next draw, after the new section has been laid
                    // out.
                    OneShotPreDrawListener.add(
                        scrollView,
                        AdConsentRunnable(
                            scrollView,
                            bottomSheet,
                            topBefore,
                            fragment,
                            0,
                        ),
                    )
                }
            }
            4 -> fragment.openUrl("https://vendor.example/privacy")
            5 -> fragment.openUrl("https://business.safety.google/privacy/")
            6 -> fragment.openUrl("https://www.facebook.com/privacy/policy/")
            else -> fragment.openUrl("https://www.facebook.com/privacy/policy/")
        }
    }
}
