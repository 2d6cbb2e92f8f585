/*
 * Inflates a subscription-management layout, confirms that its required child views exist, and
 * wraps eight of them in an OnboardingBinding. Once the view exists, click listeners and a
 * coroutine are attached through that binding. onCreateView must succeed before onViewCreated
 * runs, because the latter dereferences binding with !!. onDestroyView clears the binding, so it
 * lives only as long as the view. Each resume sends a screen_viewed analytics event carrying the
 * current subscription tier plus the repository's own analytics properties.
 */
package com.project.rbxproject.ui.fragments

import app.analytics.AnalyticsTracker
import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.animation.createFragmentAnimator
import androidx.viewbinding.ViewBindings
import app.ui.callbacks.ManageSubscriptionClickListener
import app.ui.callbacks.ManageSubscriptionCoroutine
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.OnboardingBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.home.model.OnboardingPrefs
import app.repository.SubscriptionRepository2
import app.ui.util.CommonUtils

@AndroidEntryPoint
class ManageSubscriptionFragment : Hilt_ManageSubscriptionFragment() {

    @Inject lateinit var mixpanelWrapper: AnalyticsTracker
    @Inject lateinit var subscriptionRepository: SubscriptionRepository2
    @Inject lateinit var termsSource: OnboardingPrefs

    /**
     * Non-null only between a successful onCreateView and onDestroyView, which sets it back to
     * null so the fragment keeps no reference to a destroyed view hierarchy.
     */
    var binding: OnboardingBinding? = null

    // Looks up the animation's resource name; no custom animation is ever supplied.
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // A nextAnim of 0 means no animation was requested and skips the lookup. Any exception
        // from getResourceName, such as for an unknown id, is caught and turns the result into
        // null instead of failing the transition.
        val name: String? = try { if (nextAnim != 0) resources.getResourceName(nextAnim) else null } catch (e: Exception) { e.message; null }
        if (name != null) { name.startsWith("slide_") }
        return null
    }

    /**
     * Because onCreateAnimation always returns null, fragment transitions fall through to this
     * animator, built by createFragmentAnimator from nextAnim and this fragment.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        return createFragmentAnimator(nextAnim, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_main3, container, false)
        val root = ViewBindings.findChildViewById<View>(view, R.id.main_appBar) as AppBarLayout?
        var missingId = R.id.textView267
        val labelOne = ViewBindings.findChildViewById<View>(view, R.id.textView267)
        if (labelOne != null) {
            missingId = R.id.textView268
            val labelTwo = ViewBindings.findChildViewById<View>(view, R.id.textView268) as CardView?
            if (labelTwo != null) {
                missingId = R.id.textView269
                val emailButton = ViewBindings.findChildViewById<View>(view, R.id.textView269) as TextView?
                if (emailButton != null) {
                    missingId = R.id.textView270
                    if (ViewBindings.findChildViewById<View>(view, R.id.textView270) as TextView? != null) {
                        missingId = R.id.textView271
                        if (ViewBindings.findChildViewById<View>(view, R.id.textView271) as TextView? != null) {
                            // The lookups from here through imageView107 are neither null-checked
                            // nor tracked in missingId, so these views may be absent without
                            // failing the inflate.
                            val appleButton = ViewBindings.findChildViewById<View>(view, R.id.textView275) as CollapsingToolbarLayout?
                            val xButton = ViewBindings.findChildViewById<View>(view, R.id.textView306) as TextView?
                            ViewBindings.findChildViewById<View>(view, R.id.guideline28)
                            ViewBindings.findChildViewById<View>(view, R.id.guideline29)
                            ViewBindings.findChildViewById<View>(view, R.id.guideline30)
                            ViewBindings.findChildViewById<View>(view, R.id.guideline31)
                            ViewBindings.findChildViewById<View>(view, R.id.guideline32)
                            val rootView = ViewBindings.findChildViewById<View>(view, R.id.imageView107) as Toolbar?
                            missingId = R.id.master_bedroom
                            val scrollView = ViewBindings.findChildViewById<View>(view, R.id.master_bedroom) as CardView?
                            if (scrollView != null) {
                                missingId = R.id.textView307
                                val guideView6 = ViewBindings.findChildViewById<View>(view, R.id.textView307) as TextView?
                                if (guideView6 != null) {
                                    missingId = R.id.textView310
                                    val guideView7 = ViewBindings.findChildViewById<View>(view, R.id.textView310) as TextView?
                                    if (guideView7 != null) {
                                        missingId = R.id.textView311
                                        val guideView8 = ViewBindings.findChildViewById<View>(view, R.id.textView311) as TextView?
                                        if (guideView8 != null) {
                                            // The binding is built only when every required view
                                            // was found. onViewCreated reaches these views through
                                            // mainView, secondView and seventhView, so the
                                            // OnboardingBinding constructor's argument order
                                            // decides which views those are.
                                            binding = OnboardingBinding(
                                                view, labelOne, labelTwo, emailButton, scrollView, guideView6, guideView7, guideView8)
                                            return view
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; getResourceName gives the
        // package-qualified resource name for the error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() { super.onDestroyView(); binding = null }

    override fun onResume() {
        super.onResume()
        // The tier is read once, at resume time, so each return to the screen reports the tier
        // current at that moment.
        val tier = subscriptionRepository.subscriptionTier.value.name
        // Map.plus lets the right-hand map win on duplicate keys. If buildAnalyticsProps also
        // returns screen_name or plan_kind, its values replace the ones given here.
        mixpanelWrapper.trackEventWithProperties(
            "screen_viewed",
            mapOf("screen_name" to "manage_subscription", "plan_kind" to tier) +
                    subscriptionRepository.buildAnalyticsProps()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onCreateView either assigns binding or throws, so binding is non-null here.
        val v = binding!!
        // Each listener gets this fragment and a distinct index (0, 1, 2); the index is the only
        // constructor argument that separates the three click paths.
        v.mainView.setOnClickListener(ManageSubscriptionClickListener(this, 0))

        (v.secondView as TextView).setOnClickListener(ManageSubscriptionClickListener(this, 1))
        (v.seventhView as TextView).setOnClickListener(ManageSubscriptionClickListener(this, 2))

        // Running on the view lifecycle scope cancels the coroutine when the view is destroyed,
        // even while the fragment itself remains.
        viewLifecycleOwner.lifecycleScope.launch(block = ManageSubscriptionCoroutine(this@ManageSubscriptionFragment))
    }
}
