/*
 * Shows the sleep follow-up onboarding screen. onCreateView inflates the layout and checks each
 * required child, then either builds a FollowUpBinding or throws, naming the first view that is
 * missing. onViewCreated works only through that binding. It logs a view event, sets up a blur on
 * blurView with the root layout as its source, fills the title and three benefit texts from
 * OnboardingCopy, and records the exposure and the screen. It then attaches a
 * SleepFollowUpClickListener carrying a different integer to each of three clickable views. The
 * binding lives from onCreateView until onDestroyView clears it.
 */
package com.project.rbxproject.Onboarding

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.AnalyticsTracker
import app.blur.RenderNodeBlur
import app.blur.RenderScriptBlur
import app.copy.OnboardingCopy
import app.onboarding2.OnboardingSoundBed
import app.onboarding2.SleepFollowUpClickListener
import app.ui.binding.FollowUpBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import dagger.hilt.android.AndroidEntryPoint
import app.blur.BlurView
import javax.inject.Inject

@AndroidEntryPoint
class SleepFollowUpFragment : Hilt_SleepFollowUpFragment() {

    /**
     * Non-null only after every required view was found; set back to null in onDestroyView so the
     * fragment keeps no views once they are destroyed.
     */
    var binding: FollowUpBinding? = null

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558522, group, false)
        // Each required view is looked up in turn; the first missing one is reported by name.
        var missingId = 2131361990
        // A failed lookup leaves this block through return@run, with missingId still holding that
        // view's ID. Only when every lookup succeeds does the function return from inside the
        // block, so reaching the lines after it means a view was absent.
        run {
            val iconView = ViewBindings.findChildViewById<android.view.View>(view, 2131361990) as ImageView? ?: return@run
            missingId = 2131362029
            // Some views are only checked and not kept; they must still exist. A child of the
            // wrong type makes the cast throw ClassCastException rather than reaching the
            // missing-view message.
            ViewBindings.findChildViewById<android.view.View>(view, 2131362029) as MaterialCardView? ?: return@run
            missingId = 2131362041
            val blurView = ViewBindings.findChildViewById<android.view.View>(view, 2131362041) as BlurView? ?: return@run
            missingId = 2131362171
            val primaryButton = ViewBindings.findChildViewById<android.view.View>(view, 2131362171) as MaterialButton? ?: return@run
            missingId = 2131362377
            ViewBindings.findChildViewById<android.view.View>(view, 2131362377) as ImageView? ?: return@run
            missingId = 2131362379
            val firstBenefitText = ViewBindings.findChildViewById<android.view.View>(view, 2131362379) as TextView? ?: return@run
            missingId = 2131362485
            ViewBindings.findChildViewById<android.view.View>(view, 2131362485) as ImageView? ?: return@run
            missingId = 2131362486
            ViewBindings.findChildViewById<android.view.View>(view, 2131362486) as ImageView? ?: return@run
            missingId = 2131362898
            ViewBindings.findChildViewById<android.view.View>(view, 2131362898) as RoundedProgressBar? ?: return@run
            missingId = 2131363074
            val secondaryButton = ViewBindings.findChildViewById<android.view.View>(view, 2131363074) as Button? ?: return@run
            missingId = 2131363201
            val secondBenefitText = ViewBindings.findChildViewById<android.view.View>(view, 2131363201) as TextView? ?: return@run
            missingId = 2131363202
            val thirdBenefitText = ViewBindings.findChildViewById<android.view.View>(view, 2131363202) as TextView? ?: return@run
            missingId = 2131363251
            val titleText = ViewBindings.findChildViewById<android.view.View>(view, 2131363251) as TextView? ?: return@run
            val layout = view as ConstraintLayout
            // The trailing 2 is passed to FollowUpBinding as it stands; the stress screen passes 3
            // in the same place.
            binding = FollowUpBinding(
                layout, iconView, blurView, primaryButton, firstBenefitText,
                secondaryButton, secondBenefitText, thirdBenefitText, titleText, 2
            )
            return layout
        }
        // getResourceName turns the numeric ID into its package:type/name form for the exception
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Runs every time the view is created, so the event is logged again whenever the view is
        // rebuilt.
        mixpanelWrapper.trackEvent("ob_sleep_followup_view")
        binding?.primaryButton?.setOnClickListener(SleepFollowUpClickListener(this, 2))

        // The root layout is the content that blurView blurs. If binding is null, the safe calls
        // below short-circuit before blurredView!! is evaluated.
        val blurredView = binding?.rootLayout

        // API 31 and above uses RenderNodeBlur, and older versions use RenderScriptBlur, which
        // needs a Context; both branches set the same radius of 24 and turn auto-update off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding?.blurView?.setupWith(blurredView!!, RenderNodeBlur())?.let { controller ->
                controller.setBlurRadius(24.0f)
                controller.setAutoUpdate(false)
            }
        } else {
            binding?.blurView?.setupWith(blurredView!!, RenderScriptBlur(requireContext()))?.let { controller ->
                controller.setBlurRadius(24.0f)
                controller.setAutoUpdate(false)
            }
        }
        binding?.blurView?.setVisibility(View.VISIBLE)
        // Clipping to the background outline makes the blurred content take the background's
        // shape, for example its rounded corners.
        binding?.blurView?.setOutlineProvider(ViewOutlineProvider.BACKGROUND)
        binding?.blurView?.setClipToOutline(true)

        // The displayed texts come from OnboardingCopy by key, replacing whatever the layout
        // declares.
        binding?.titleText?.setText(OnboardingCopy.get("ob_sleep_followup_title"))
        binding?.firstBenefitText?.setText(OnboardingCopy.get("ob_sleep_followup_benefit_1"))
        binding?.secondBenefitText?.setText(OnboardingCopy.get("ob_sleep_followup_benefit_2"))
        binding?.thirdBenefitText?.setText(OnboardingCopy.get("ob_sleep_followup_benefit_3"))
        OnboardingCopy.recordExposure("sleep_followup")
        OnboardingSoundBed.trackScreen("sleep_followup")
        // One listener class serves the icon, the secondary button and the primary button set
        // earlier; the integers 0, 1 and 2 tell them apart.
        binding?.iconView?.setOnClickListener(SleepFollowUpClickListener(this, 0))
        binding?.secondaryButton?.setOnClickListener(SleepFollowUpClickListener(this, 1))
    }
}
