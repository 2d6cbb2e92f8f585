/*
 * Runs the listening-tip onboarding screen. onCreateView inflates the layout and checks its
 * required children in a fixed order. Once all exist, it stores the root and seven of them in an
 * OnboardingBinding assigned to a lateinit field. onViewCreated reads the binding's numbered view
 * properties, casting each to its concrete type, to set up the blur, fill three texts from
 * OnboardingCopy, log tracking events and attach three click listeners. It depends on onCreateView
 * having succeeded, because reading an unassigned lateinit binding throws.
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
import androidx.core.widget.NestedScrollView
import app.analytics.AnalyticsTracker
import app.copy.OnboardingCopy
import app.onboarding2.ListeningTipClickListener
import app.onboarding2.OnboardingSoundBed
import app.ui.binding.OnboardingBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import dagger.hilt.android.AndroidEntryPoint
import app.blur.BlurView
import javax.inject.Inject
import androidx.viewbinding.ViewBindings

/**
 * The generated Hilt_ListeningTipFragmentOb base class performs field injection for
 * mixpanelWrapper when the fragment attaches.
 */
@AndroidEntryPoint
class ListeningTipFragmentOb : Hilt_ListeningTipFragmentOb() {
    /**
     * Assigned in onCreateView only when every lookup passes; each new onCreateView replaces it.
     */
    private lateinit var binding: OnboardingBinding
    @Inject lateinit var mixpanelWrapper: AnalyticsTracker

    // Looks up every required view of the layout and reports the first one that is missing.
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the fragment manager attaches the returned root to the
        // container.
        val view = inflater.inflate(2131558505, group, false)
        // missingId is set to each ID right before its lookup, so a failed check leaves it naming
        // that view; e.g. a missing TextView at 2131362286 exits all nested ifs with missingId
        // 2131362286.
        var missingId = 2131361990
        val buttonView = ViewBindings.findChildViewById<android.view.View>(view, 2131361990) as ImageView?
        if (buttonView != null) {
            missingId = 2131362029
            if ((ViewBindings.findChildViewById<android.view.View>(view, 2131362029) as MaterialCardView?) != null) {
                missingId = 2131362041
                val guideView = ViewBindings.findChildViewById<android.view.View>(view, 2131362041) as BlurView?
                if (guideView != null) {
                    missingId = 2131362171
                    val scrollView = ViewBindings.findChildViewById<android.view.View>(view, 2131362171) as MaterialButton?
                    if (scrollView != null) {
                        missingId = 2131362286
                        val labelOne = ViewBindings.findChildViewById<android.view.View>(view, 2131362286) as TextView?
                        if (labelOne != null) {
                            missingId = 2131362377
                            if ((ViewBindings.findChildViewById<android.view.View>(view, 2131362377) as ImageView?) != null) {
                                missingId = 2131362570
                                // Like the card, the ImageView, the progress bar and the final
                                // untyped view, this NestedScrollView and the TextView after it
                                // must exist but are not passed to the binding.
                                if ((ViewBindings.findChildViewById<android.view.View>(view, 2131362570) as NestedScrollView?) != null) {
                                    missingId = 2131362571
                                    if ((ViewBindings.findChildViewById<android.view.View>(view, 2131362571) as TextView?) != null) {
                                        missingId = 2131362572
                                        val labelTwo = ViewBindings.findChildViewById<android.view.View>(view, 2131362572) as TextView?
                                        if (labelTwo != null) {
                                            missingId = 2131362898
                                            if ((ViewBindings.findChildViewById<android.view.View>(view, 2131362898) as RoundedProgressBar?) != null) {
                                                missingId = 2131363074
                                                val pagerView = ViewBindings.findChildViewById<android.view.View>(view, 2131363074) as Button?
                                                if (pagerView != null) {
                                                    missingId = 2131363251
                                                    val tabView = ViewBindings.findChildViewById<android.view.View>(view, 2131363251) as TextView?
                                                    if (tabView != null) {
                                                        missingId = 2131363260
                                                        // No cast here, so a view of any type with this ID
                                                        // passes the check.
                                                        if (ViewBindings.findChildViewById<android.view.View>(view, 2131363260) != null) {
                                                            // The root cast throws ClassCastException if the
                                                            // layout root is not a ConstraintLayout; apply
                                                            // assigns the new binding to the field before its
                                                            // root is returned, so the field is set exactly when
                                                            // onCreateView returns normally.
                                                            return OnboardingBinding(
                                                                view as ConstraintLayout,
                                                                buttonView,
                                                                guideView,
                                                                scrollView,
                                                                labelOne,
                                                                labelTwo,
                                                                pagerView,
                                                                tabView,
                                                                1,
                                                            ).apply {
                                                                binding = this
                                                            }.root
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
        // Reached only after a failed lookup; getResourceName supplies the ID's package:type/entry
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Logged each time the view is created, including when the fragment's view is rebuilt
        // after coming back from the back stack.
        mixpanelWrapper.trackEvent("ob_listening_tip_view")

        // The local blurView is the root layout the blur is set up against, while guideView is the
        // BlurView itself; both casts must match the views the binding holds, or they throw
        // ClassCastException.
        val blurView = binding.root as ConstraintLayout
        val guideView = binding.secondView as BlurView
        // API 31 and later use RenderNodeBlur, and older versions use RenderScriptBlur with a
        // Context from requireContext(); both get radius 24 and auto-update turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            guideView.setupWith(
                blurView,
                RenderNodeBlur(),
            ).apply {
                this.setBlurRadius(24f)
                setAutoUpdate(false)
            }
        } else {
            guideView.setupWith(
                blurView,
                RenderScriptBlur(requireContext()),
            ).apply {
                this.setBlurRadius(24f)
                setAutoUpdate(false)
            }
        }

        // Clipping to the background outline gives the blurred area the shape of its background
        // drawable, e.g. rounded corners.
        guideView.visibility = View.VISIBLE
        guideView.outlineProvider = ViewOutlineProvider.BACKGROUND
        guideView.clipToOutline = true

        (binding.seventhView as TextView).text = OnboardingCopy.get("ob_listening_tip_title")
        (binding.fifthView as TextView).text = OnboardingCopy.get("ob_listening_tip_body")
        (binding.fourthView as TextView).text = OnboardingCopy.get("ob_listening_tip_effects_note")
        // Exposure and sound-bed tracking use the screen name without the ob_ prefix and _view
        // suffix of the analytics event.
        OnboardingCopy.recordExposure("listening_tip")
        // Each listener below gets this fragment and a distinct integer, 0, 1 or 2, which is the
        // only thing telling the three apart.
        OnboardingSoundBed.trackScreen("listening_tip")
        (binding.thirdView as MaterialButton).setOnClickListener(ListeningTipClickListener(this@ListeningTipFragmentOb, 0))
        (binding.firstView as ImageView).setOnClickListener(ListeningTipClickListener(this@ListeningTipFragmentOb, 1))
        (binding.sixthView as Button).setOnClickListener(ListeningTipClickListener(this@ListeningTipFragmentOb, 2))
    }
}
