/*
 * Runs the focus-and-productivity follow-up onboarding screen. onCreateView inflates the layout
 * and checks its required children in a fixed order. Only when all exist does it store the root
 * and eight of them in a nullable FollowUpBinding. onViewCreated uses that binding to log a view
 * event, set up the blur, fill the title and three benefit texts from OnboardingCopy, and attach
 * three click listeners. onDestroyView nulls the binding, so it is valid only between onCreateView
 * and onDestroyView.
 */
package com.project.rbxproject.Onboarding

import app.blur.RenderNodeBlur
import app.blur.RenderScriptBlur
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
import app.copy.OnboardingCopy
import app.onboarding2.IncreaseFocusAndProductivityFollowUpClickListener
import app.onboarding2.OnboardingSoundBed
import app.ui.binding.FollowUpBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import dagger.hilt.android.AndroidEntryPoint
import app.blur.BlurView
import javax.inject.Inject
import androidx.viewbinding.ViewBindings

@AndroidEntryPoint
class IncreaseFocusAndProductivityFollowUpFragment : Hilt_IncreaseFocusAndProductivityFollowUpFragment() {
    /**
     * Stays null if any view lookup fails, since onCreateView assigns it only after the last check
     * passes.
     */
    private var binding: FollowUpBinding? = null
    @Inject lateinit var mixpanelWrapper: AnalyticsTracker

    // Looks up every required view of the layout and reports the first one that is missing.
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view itself; the
        // container still supplies the root's layout params.
        val view = inflater.inflate(2131558501, group, false)
        // missingId is updated just before each lookup, so it always names the view being checked;
        // e.g. if the BlurView lookup fails, control drops out of every nested if with missingId
        // still 2131362041, and that ID is reported below.
        var missingId = 2131361990
        val closeView = ViewBindings.findChildViewById<android.view.View>(view, 2131361990) as ImageView?
        if (closeView != null) {
            missingId = 2131362029
            // Like the three ImageViews and the progress bar further in, this card must exist but
            // is not kept in the binding.
            if ((ViewBindings.findChildViewById<android.view.View>(view, 2131362029) as MaterialCardView?) != null) {
                missingId = 2131362041
                val blurView = ViewBindings.findChildViewById<android.view.View>(view, 2131362041) as BlurView?
                if (blurView != null) {
                    missingId = 2131362171
                    val ctaButton = ViewBindings.findChildViewById<android.view.View>(view, 2131362171) as MaterialButton?
                    if (ctaButton != null) {
                        missingId = 2131362377
                        if ((ViewBindings.findChildViewById<android.view.View>(view, 2131362377) as ImageView?) != null) {
                            missingId = 2131362379
                            val benefitOne = ViewBindings.findChildViewById<android.view.View>(view, 2131362379) as TextView?
                            if (benefitOne != null) {
                                missingId = 2131362485
                                if ((ViewBindings.findChildViewById<android.view.View>(view, 2131362485) as ImageView?) != null) {
                                    missingId = 2131362486
                                    if ((ViewBindings.findChildViewById<android.view.View>(view, 2131362486) as ImageView?) != null) {
                                        missingId = 2131362898
                                        if ((ViewBindings.findChildViewById<android.view.View>(view, 2131362898) as RoundedProgressBar?) != null) {
                                            missingId = 2131363074
                                            val secondaryButton = ViewBindings.findChildViewById<android.view.View>(view, 2131363074) as Button?
                                            if (secondaryButton != null) {
                                                missingId = 2131363201
                                                val benefitTwo = ViewBindings.findChildViewById<android.view.View>(view, 2131363201) as TextView?
                                                if (benefitTwo != null) {
                                                    missingId = 2131363202
                                                    val benefitThree = ViewBindings.findChildViewById<android.view.View>(view, 2131363202) as TextView?
                                                    if (benefitThree != null) {
                                                        missingId = 2131363251
                                                        val titleView = ViewBindings.findChildViewById<android.view.View>(view, 2131363251) as TextView?
                                                        if (titleView != null) {
                                                            // The cast assumes the layout's root is a
                                                            // ConstraintLayout; any other root type throws
                                                            // ClassCastException rather than the missing-view
                                                            // error.
                                                            val layout = view as ConstraintLayout
                                                            binding = FollowUpBinding(
                                                                layout,
                                                                closeView,
                                                                blurView,
                                                                ctaButton,
                                                                benefitOne,
                                                                secondaryButton,
                                                                benefitTwo,
                                                                benefitThree,
                                                                titleView,
                                                                0,
                                                            )
                                                            return layout
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the ID's package:type/entry name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // Releasing the binding lets the old view tree be collected while the fragment itself may
        // stay alive, e.g. on the back stack; the next onCreateView builds a new one.
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs on every view creation, so coming back to this fragment after its view was
        // destroyed logs the event again.
        mixpanelWrapper.trackEvent("ob_focus_followup_view")
        // Blur is set up only when binding and its blurView are non-null; the binding!! inside
        // relies on that same check.
        binding?.blurView?.let { blurView ->
            val blurViewGroup: ConstraintLayout = binding!!.root
            val blur =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    blurView.setupWith(
                        blurViewGroup,
                        RenderNodeBlur(),
                    )
                } else {
                    blurView.setupWith(
                        blurViewGroup,
                        RenderScriptBlur(requireContext()),
                    )
                }
            blur.setBlurRadius(24f)
            blur.setAutoUpdate(false)
        }
        binding?.apply {
            // ViewOutlineProvider.BACKGROUND takes the outline from the background drawable, and
            // clipToOutline cuts the blurred content to it, e.g. to rounded corners if the
            // background has them.
            blurView.visibility = View.VISIBLE
            blurView.outlineProvider = ViewOutlineProvider.BACKGROUND
            blurView.clipToOutline = true

            // The three click listeners are the same class with this fragment, told apart only by
            // the integer: 2 for primaryButton here, and 0 and 1 for iconView and secondaryButton
            // below.
            primaryButton.setOnClickListener(IncreaseFocusAndProductivityFollowUpClickListener(this@IncreaseFocusAndProductivityFollowUpFragment, 2))

            // Texts are looked up by key in OnboardingCopy on each view creation, overriding
            // whatever text the layout set.
            titleText.text = OnboardingCopy.get("ob_focus_followup_title")
            firstBenefitText.text = OnboardingCopy.get("ob_focus_followup_benefit_1")
            secondBenefitText.text = OnboardingCopy.get("ob_focus_followup_benefit_2")
            thirdBenefitText.text = OnboardingCopy.get("ob_focus_followup_benefit_3")
        }
        // These tracking calls use the screen name without the ob_ prefix and _view suffix of the
        // analytics event.
        OnboardingCopy.recordExposure("focus_followup")
        OnboardingSoundBed.trackScreen("focus_followup")
        binding?.apply {
            iconView.setOnClickListener(IncreaseFocusAndProductivityFollowUpClickListener(this@IncreaseFocusAndProductivityFollowUpFragment, 0))
            secondaryButton.setOnClickListener(IncreaseFocusAndProductivityFollowUpClickListener(this@IncreaseFocusAndProductivityFollowUpFragment, 1))
        }
    }
}
