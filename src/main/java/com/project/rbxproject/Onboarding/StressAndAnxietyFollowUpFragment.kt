/*
 * Shows the stress and anxiety follow-up onboarding screen. onCreateView inflates the layout and
 * checks each required child, then either builds a FollowUpBinding or throws, naming the first
 * view that is missing. onViewCreated uses that binding to log a view event and set up a blur on
 * blurView, taken from the root layout. It then fills the title and three benefit texts from
 * OnboardingCopy and records the exposure and the screen. Last, it attaches a
 * StressAndAnxietyFollowUpClickListener carrying 2, 0 and 1 to the primary button, icon and
 * secondary button. The binding lives from onCreateView until onDestroyView sets it back to null.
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
import app.onboarding2.StressAndAnxietyFollowUpClickListener
import app.ui.binding.FollowUpBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import dagger.hilt.android.AndroidEntryPoint
import app.blur.BlurView
import javax.inject.Inject

@AndroidEntryPoint
class StressAndAnxietyFollowUpFragment : Hilt_StressAndAnxietyFollowUpFragment() {

    /**
     * Non-null only between a successful onCreateView and onDestroyView, which clears it so no
     * destroyed views stay referenced.
     */
    var binding: FollowUpBinding? = null

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558525, group, false)
        // Each required view is looked up in turn; the first missing one is reported by name.
        var missingId = 2131361990
        // A failed lookup jumps out through return@run, leaving missingId on that view's ID. The
        // layout is returned from inside only when all thirteen lookups succeed, so falling out of
        // the block always ends in the exception.
        run {
            val iconView = ViewBindings.findChildViewById<android.view.View>(view, 2131361990) as ImageView? ?: return@run
            missingId = 2131362029
            // Views checked but not stored must still be present. A present child of another type
            // makes the cast throw ClassCastException before the missing-view message is reached.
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
            // The final argument 3 is passed to FollowUpBinding as it stands; the sleep screen
            // passes 2 here.
            binding = FollowUpBinding(
                layout, iconView, blurView, primaryButton, firstBenefitText,
                secondaryButton, secondBenefitText, thirdBenefitText, titleText, 3
            )
            return layout
        }
        // The ID is turned into its package:type/name form so the exception message names the
        // view.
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
        // Logged on every view creation, including each time the view is rebuilt.
        mixpanelWrapper.trackEvent("ob_stress_followup_view")
        // The root layout is the blur source. If binding is null, the safe calls short-circuit and
        // blurredView!! is never evaluated.
        val blurredView = binding?.rootLayout

        // RenderNodeBlur is used from API 31; below that, RenderScriptBlur with the fragment's
        // Context. Both branches apply radius 24 and turn auto-update off.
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
        // With the background outline and clipping, the blur is cut to the background's shape,
        // such as rounded corners.
        binding?.blurView?.setOutlineProvider(ViewOutlineProvider.BACKGROUND)
        binding?.blurView?.setClipToOutline(true)

        // The title and benefit texts are read from OnboardingCopy by key, overriding the layout's
        // text.
        binding?.titleText?.setText(OnboardingCopy.get("ob_stress_followup_title"))
        binding?.firstBenefitText?.setText(OnboardingCopy.get("ob_stress_followup_benefit_1"))
        binding?.secondBenefitText?.setText(OnboardingCopy.get("ob_stress_followup_benefit_2"))
        binding?.thirdBenefitText?.setText(OnboardingCopy.get("ob_stress_followup_benefit_3"))
        // Exposure and screen tracking run after the texts are set, using the same screen key.
        OnboardingCopy.recordExposure("stress_followup")
        OnboardingSoundBed.trackScreen("stress_followup")
        // The three listeners share one class and are distinguished only by the integers 2, 0 and
        // 1.
        binding?.primaryButton?.setOnClickListener(StressAndAnxietyFollowUpClickListener(this, 2))
        binding?.iconView?.setOnClickListener(StressAndAnxietyFollowUpClickListener(this, 0))
        binding?.secondaryButton?.setOnClickListener(StressAndAnxietyFollowUpClickListener(this, 1))
    }
}
