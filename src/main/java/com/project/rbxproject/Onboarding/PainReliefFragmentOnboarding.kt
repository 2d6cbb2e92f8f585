/*
 * Builds the pain-relief onboarding screen. onCreateView inflates a layout, checks that each
 * required child exists and wraps the found views in a MultiVariantBinding. onViewCreated then
 * reads those views through the private extension properties declared in this file, so it depends
 * on binding having been set first. It logs a view event and wires three buttons to
 * PainReliefClickListener with distinct integer codes. It also sets up a blur on the BlurView
 * using an implementation picked by SDK level, fills five text views from OnboardingCopy, and
 * reports the screen to OnboardingCopy and OnboardingSoundBed.
 */
package com.project.rbxproject.Onboarding

import app.blur.RenderScriptBlur as f_2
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
import app.blur.RenderNodeBlur
import app.copy.OnboardingCopy
import app.onboarding2.OnboardingSoundBed
import app.onboarding2.PainReliefClickListener
import app.ui.binding.MultiVariantBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import androidx.viewbinding.ViewBindings
import app.blur.BlurView
import javax.inject.Inject

/** The pain-relief screen's views in the shared MultiVariantBinding (its kind 2), by the names the screen uses. */
private val MultiVariantBinding.rowOne get() = firstView as ImageView
/**
 * Each property casts a binding slot to the type the screen needs, so a slot holding another view
 * type fails with ClassCastException when first read, not when the binding is built.
 */
private val MultiVariantBinding.rowTwo get() = secondView as BlurView
private val MultiVariantBinding.rowThree get() = thirdView as MaterialButton
private val MultiVariantBinding.rowFour get() = fourthView as Button
private val MultiVariantBinding.titleView get() = firstText
private val MultiVariantBinding.subtitleView get() = secondText
private val MultiVariantBinding.valueView get() = thirdText
private val MultiVariantBinding.detailView get() = fifthView as TextView
private val MultiVariantBinding.badgeView get() = sixthView as TextView

class PainReliefFragmentOnboarding : Hilt_PainReliefFragmentOnboarding() {

    /**
     * Hilt fills this before the fragment's views are created; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    /**
     * Set only on the success path of onCreateView; if that method throws, this stays
     * uninitialized and onViewCreated must not run.
     */
    lateinit var binding: MultiVariantBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false, so the container only supplies layout parameters and the fragment
        // manager attaches the returned view itself.
        val view = inflater.inflate(2131558514, container, false)
        // Every required child is looked up in turn; the first missing one is reported
        var missingId = 2131361990
        val image = ViewBindings.findChildViewById<ImageView>(view, 2131361990)
        if (image != null) {
            missingId = 2131362029
            // Some children, such as this card, are only checked for presence: the screen fails
            // without them, but they are not passed into the binding.
            if (ViewBindings.findChildViewById<MaterialCardView>(view, 2131362029) != null) {
                missingId = 2131362041
                val blurView = ViewBindings.findChildViewById<BlurView>(view, 2131362041)
                if (blurView != null) {
                    missingId = 2131362171
                    val materialButton = ViewBindings.findChildViewById<MaterialButton>(view, 2131362171)
                    if (materialButton != null) {
                        missingId = 2131362285
                        val firstTextView = ViewBindings.findChildViewById<TextView>(view, 2131362285)
                        if (firstTextView != null) {
                            missingId = 2131362377
                            if (ViewBindings.findChildViewById<ImageView>(view, 2131362377) != null) {
                                missingId = 2131362379
                                val secondTextView = ViewBindings.findChildViewById<TextView>(view, 2131362379)
                                if (secondTextView != null) {
                                    missingId = 2131362485
                                    if (ViewBindings.findChildViewById<ImageView>(view, 2131362485) != null) {
                                        missingId = 2131362486
                                        if (ViewBindings.findChildViewById<ImageView>(view, 2131362486) != null) {
                                            missingId = 2131362827
                                            if (ViewBindings.findChildViewById<NestedScrollView>(view, 2131362827) != null) {
                                                missingId = 2131362898
                                                if (ViewBindings.findChildViewById<RoundedProgressBar>(view, 2131362898) != null) {
                                                    missingId = 2131363074
                                                    val button = ViewBindings.findChildViewById<Button>(view, 2131363074)
                                                    if (button != null) {
                                                        missingId = 2131363201
                                                        val thirdTextView = ViewBindings.findChildViewById<TextView>(view, 2131363201)
                                                        if (thirdTextView != null) {
                                                            missingId = 2131363202
                                                            val fourthTextView = ViewBindings.findChildViewById<TextView>(view, 2131363202)
                                                            if (fourthTextView != null) {
                                                                missingId = 2131363251
                                                                val fifthTextView = ViewBindings.findChildViewById<TextView>(view, 2131363251)
                                                                if (fifthTextView != null) {
                                                                    // The root must be a ConstraintLayout; otherwise
                                                                    // this cast throws ClassCastException even though
                                                                    // every child was found.
                                                                    val root = view as ConstraintLayout
                                                                    // The nine found views follow the root in a fixed
                                                                    // order, and the extension properties read them back
                                                                    // by slot, so reordering these arguments changes
                                                                    // which view each property returns.
                                                                    binding = MultiVariantBinding(
                                                                        root,
                                                                        image, blurView, materialButton, firstTextView, secondTextView, button,
                                                                        thirdTextView, fourthTextView, fifthTextView
                                                                    )
                                                                    return root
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
            }
        }
        // Reached only when a lookup failed; missingId then holds the ID set just before that
        // lookup (for example 2131362041 if the BlurView is absent), and getResourceName turns it
        // into a readable name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs each time the view is created, so coming back to this screen from the back stack
        // logs the event again.
        mixpanelWrapper.trackEvent("ob_pain_relief_view")

        // Each listener gets this fragment and a distinct integer (2 here, 0 and 1 below), so one
        // listener class serves all three click targets.
        binding.rowThree.setOnClickListener(PainReliefClickListener(this, 2))

        val rootView = binding.rootView

        // From API 31 the RenderNodeBlur implementation is used; older devices get f_2, which is
        // built from the Context.
        val isRenderNodeAvailable = android.os.Build.VERSION.SDK_INT >= 31
        val create = if (isRenderNodeAvailable) {
            binding.rowTwo.setupWith(rootView, RenderNodeBlur())
        } else {
            binding.rowTwo.setupWith(rootView, f_2(requireContext()))
        }
        // The radius and the auto-update setting are applied to the object setupWith returned,
        // whichever blur implementation was chosen.
        create.setBlurRadius(24f)
        create.setAutoUpdate(false)

        binding.rowTwo.visibility = View.VISIBLE
        // A background-based outline plus clipToOutline clips the view, including its blurred
        // content, to the shape of its background.
        binding.rowTwo.outlineProvider = ViewOutlineProvider.BACKGROUND
        binding.rowTwo.clipToOutline = true

        // Set the onboarding copy on the views
        binding.badgeView.text = OnboardingCopy.get("ob_pain_followup_title")
        // The keys do not follow the view names: badgeView receives the title and titleView
        // receives the disclaimer.
        binding.subtitleView.text = OnboardingCopy.get("ob_pain_followup_benefit_1")
        binding.valueView.text = OnboardingCopy.get("ob_pain_followup_benefit_2")
        binding.detailView.text = OnboardingCopy.get("ob_pain_followup_benefit_3")
        binding.titleView.text = OnboardingCopy.get("ob_pain_followup_disclaimer")

        // Record copy exposure for this screen
        OnboardingCopy.recordExposure("pain_followup")
        // The sound bed is told of the same screen key that the copy exposure was recorded under.
        OnboardingSoundBed.trackScreen("pain_followup")

        // Close button
        binding.rowOne.setOnClickListener(PainReliefClickListener(this, 0))

        // The third click target, on the Button slot, uses code 1.
        binding.rowFour.setOnClickListener(PainReliefClickListener(this, 1))
    }
}
