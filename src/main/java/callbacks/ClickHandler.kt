/*
 * Dispatches a view click to one of eighteen actions, picked by kind and run against a target cast
 * to the type that kind expects. Kinds 0 to 2 change a text field or a remote value, kinds 3 and
 * 10 close dialogs, several kinds pop or navigate up a fragment's nav controller, and kinds 11 to
 * 14 give haptic feedback and then launch delayed onboarding steps. A kind paired with the wrong
 * target fails with ClassCastException when the view is clicked.
 */
package callbacks

import adapters.BelreniaAdapter
import android.app.AlertDialog
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.analytics.FadingDialog
import app.onboarding2.delayGetStartedClear
import app.onboarding2.showFollowUpAfterDelay
import app.onboarding2.showViewAfterDelay
import app.premium.SpecialOfferAction
import com.google.android.material.datepicker.MaterialDatePicker
import com.project.rbxproject.MainActivity
import com.project.rbxproject.Onboarding.GetStartedFragment
import com.project.rbxproject.Onboarding.OnboardingActivity
import com.project.rbxproject.Onboarding.OnboardingFollowUpScreenOne
import com.project.rbxproject.Onboarding.WhatOurListenersAreSayingObFragment
import com.project.rbxproject.premium.SpecialOfferActivityFragment
import com.project.rbxproject.ui.fragments.GuidesFragment
import com.project.rbxproject.ui.fragments.InsightsFragment
import com.project.rbxproject.ui.fragments.MixFragment
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import com.project.rbxproject.ui.fragments.SettingsFragment
import kotlinx.coroutines.launch

// kind picks which click action runs against target
class ClickHandler(val kind: Int, val target: Any?) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                (target as ClearableField).run field@{
                    // With no inputField nothing happens; refreshState runs only after the text is
                    // cleared.
                    inputField?.run {
                        text?.clear()
                        this@field.refreshState()
                    }
                }
            }
            1 -> (target as RemoteValue).toggle()
            2 -> {
                (target as PasswordField).run field@{
                    passwordView?.run {
                        // The cursor position is read before the transformation method is swapped
                        // and then put back; a negative value means there is no selection, and it
                        // is not restored.
                        val selection = selectionEnd
                        // The branch toggles masking: a masked field becomes plain text, and any
                        // other field is masked.
                        transformationMethod = if (this.transformationMethod is PasswordTransformationMethod) {
                            null
                        } else {
                            PasswordTransformationMethod.getInstance()
                        }
                        if (selection >= 0) setSelection(selection)
                        this@field.refreshState()
                    }
                }
            }
            // A null dialog target makes this click a no-op.
            3 -> (target as AlertDialog?)?.dismiss()
            // Kind 4 uses navigateUp while kinds 5, 7 and 8 use popBackStack on their fragment's
            // nav controller.
            4 -> (target as GuidesFragment).findNavController().navigateUp()
            5 -> (target as InsightsFragment).findNavController().popBackStack()
            6 -> {
                val f = target as MixFragment
                // If the activity is not a MainActivity, the click is dropped without showing anything.
                val activity = (f.activity as? MainActivity) ?: return
                // The copy variant is read from the fragment's copyConfig at click time, not when
                // the listener is built.
                MainActivity.showPremiumGate(
                    activity,
                    "Mix Fragment",
                    "Unlock Mixes Button",
                    "Mixes Upgrade Button",
                    null,
                    null,
                    null,
                    null,
                    f.copyConfig.currentVariantId(),
                    504
                )
            }
            7 -> (target as MixesExploreFragment).findNavController().popBackStack()
            8 -> (target as SettingsFragment).findNavController().popBackStack()
            9 -> (target as BelreniaAdapter).onItemInfoClicked.invoke()
            10 -> (target as MaterialDatePicker<*>).dismiss()
            11 -> (target as GetStartedFragment).run {
                // A null context only skips the vibration; the delayed coroutine below still starts.
                context?.let { (activity as OnboardingActivity?)?.vibrate2(it) }
                // The coroutine runs in the view's lifecycle scope, so it is cancelled if the
                // fragment's view is destroyed before the delay ends.
                viewLifecycleOwner.lifecycleScope.launch { delayGetStartedClear(this@run, this) }
            }
            12 -> (target as OnboardingActivity).run {
                // The activity passes itself as the context for vibration before handling back
                // navigation.
                vibrate2(this)
                handleBackNavigation()
            }
            13 -> (target as OnboardingFollowUpScreenOne).run {
                context?.let { (activity as OnboardingActivity?)?.vibrate2(it) }
                viewLifecycleOwner.lifecycleScope.launch { showFollowUpAfterDelay(this@run) }
            }
            14 -> (target as WhatOurListenersAreSayingObFragment).run {
                context?.let { (activity as OnboardingActivity?)?.vibrate2(it) }
                viewLifecycleOwner.lifecycleScope.launch { showViewAfterDelay(this@run) }
            }
            15 -> (target as FadingDialog).run {
                // Any pending fade callback is removed from mainHandler and the field cleared
                // before fading out, so a queued run cannot fire after the manual dismissal.
                fadeAnimator?.let { mainHandler.removeCallbacks(it) }
                fadeAnimator = null
                fadeOut(contentView)
            }
            // Kind 16 closes the special-offer fragment; every kind above 16, and any negative
            // kind, reaches the final branch and is invoked as a SpecialOfferAction.
            16 -> (target as SpecialOfferActivityFragment).dismissAndPop()
            else -> (target as SpecialOfferAction).invoke()
        }
    }
}
