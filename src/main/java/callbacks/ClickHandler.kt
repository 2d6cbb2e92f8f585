package callbacks

import G8.D_2
import adapters.BelreniaAdapter
import android.app.AlertDialog
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.Y_2
import app.analytics.FadingDialog
import app.onboarding2.GetStartedDelayCoroutine
import app.onboarding2.ShowFollowUpAfterDelayCoroutine
import app.onboarding2.ShowViewAfterDelayCoroutine
import app.premium.SpecialOfferAction
import com.bumptech.glide.d_2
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

// kind picks which click action runs against target
class ClickHandler(val kind: Int, val target: Any?) : View.OnClickListener {

    /**
     * Each kind casts target to one fixed type, so a mismatched kind and target pair throws
     * ClassCastException.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                (target as ClearableField).run field@{
                    // A null inputField makes the click do nothing, including no state refresh.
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
                        // Swapping transformationMethod moves the cursor, so selectionEnd is saved
                        // and restored afterwards. A negative value means there is no selection to
                        // restore.
                        val selection = selectionEnd
                        // Toggles between masked and plain text based on the current method.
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
            // target may be null here, and then the click is ignored.
            3 -> (target as AlertDialog?)?.dismiss()
            4 -> d_2.l(target as GuidesFragment).f()
            5 -> d_2.l(target as InsightsFragment).d()
            6 -> {
                val f = target as MixFragment
                // If r() is not a MainActivity, the click is dropped without showing anything.
                val activity = (f.r() as? MainActivity) ?: return
                MainActivity.showPremiumGate(
                    activity,
                    "Mix Fragment",
                    "Unlock Mixes Button",
                    "Mixes Upgrade Button",
                    null,
                    null,
                    null,
                    null,
                    f.copyConfig.snapshot(),
                    504
                )
            }
            7 -> d_2.l(target as MixesExploreFragment).d()
            8 -> d_2.l(target as SettingsFragment).d()
            9 -> (target as BelreniaAdapter).onItemInfoClicked.invoke()
            10 -> (target as MaterialDatePicker<*>).u0()
            11 -> (target as GetStartedFragment).run {
                // A null t() only skips the vibration; the delayed coroutine below still starts.
                t()?.let { (r() as OnboardingActivity?)?.vibrate2(it) }
                D_2.r(Y_2.f(z()), null, null, GetStartedDelayCoroutine(this, null), 3)
            }
            12 -> (target as OnboardingActivity).run {
                // Vibrates before running back navigation on the same activity.
                vibrate2(this)
                handleBackNavigation()
            }
            13 -> (target as OnboardingFollowUpScreenOne).run {
                t()?.let { (r() as OnboardingActivity?)?.vibrate2(it) }
                D_2.r(Y_2.f(z()), null, null, ShowFollowUpAfterDelayCoroutine(this, null), 3)
            }
            14 -> (target as WhatOurListenersAreSayingObFragment).run {
                t()?.let { (r() as OnboardingActivity?)?.vibrate2(it) }
                D_2.r(Y_2.f(z()), null, null, ShowViewAfterDelayCoroutine(this, null), 3)
            }
            15 -> (target as FadingDialog).run {
                // The pending fadeAnimator callback is removed and cleared before fading out, so
                // it cannot fire after the manual fade.
                fadeAnimator?.let { mainHandler.removeCallbacks(it) }
                fadeAnimator = null
                fadeOut(contentView)
            }
            16 -> (target as SpecialOfferActivityFragment).dismissAndPop()
            else -> (target as SpecialOfferAction).invoke()
        }
    }
}
