/*
 * Shows the sheet asking the user to renew. onCreateView inflates the layout, checks each required
 * child in a fixed order, builds a MainScreenBinding, resolves the RENEW_SHEET copy and binds four
 * labels. onViewCreated wires the clicks and, when the copy is enabled, starts a
 * LifecycleRepeatCoroutine that rebinds the labels with the latest terms. It also launches the
 * one-time activation log. onDestroyView sends "renewal_wall_shown", whose outcome depends on the
 * renewTapped flag set by the renew button, so that flag is the state the click handler and the
 * teardown share.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import app.consent.TaggedHolder
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.ui.binding.MainScreenBinding
import app.home.model.PaywallDoor
import app.home.model.TermsState
import app.copy.PaywallCopy
import app.repository.isPremium
import com.project.rbxproject.MainActivity
import app.repository.SubscriptionRepository2
import app.copy.CardLabel
import app.copy.CopyScreen
import app.copy.LifecycleRepeatCoroutine
import app.copy.UpgradeCopyActivationCoroutine
import app.copy.UpgradeCopyManager

/**
 * Sheet asking the user to renew their subscription.
 */
@AndroidEntryPoint
class RenewYourSubscriptionBottomSheetDialogFragment : Hilt_RenewYourSubscriptionBottomSheetDialogFragment() {

    @Inject
    lateinit var upgradeCopyEntryTerms: TaggedHolder

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    @Inject
    lateinit var paywallRouter: SubscriptionRepository2
    var copy: PaywallCopy = PaywallCopy(CopyScreen.RENEW_SHEET, null, null, Locale.ROOT, 0)
    /**
     * Set only by the renew button and read in onDestroyView to pick the outcome. Nothing resets
     * it, so once tapped, every later teardown of this fragment's view reports renew_tapped.
     */
    var renewTapped: Boolean = false

    /**
     * Non-null only from a successful onCreateView until onDestroyView clears it.
     */
    var binding: MainScreenBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.renew_your_subscription_bottom_sheet, container, false)

        // Every required view of the layout must be present, else the id of the missing one is reported.
        var missingId = R.id.close_button
        val closeView = ViewBindings.findChildViewById<ImageView>(view, R.id.close_button)
        if (closeView != null) {
            missingId = R.id.dismiss_button
            val dismissButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.dismiss_button)
            if (dismissButton != null) {
                missingId = R.id.header_image
                // header_image and top_handle are only checked for presence and are not passed
                // into the binding.
                if (ViewBindings.findChildViewById<ImageView>(view, R.id.header_image) != null) {
                    missingId = R.id.subscribe_button
                    val renewButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.subscribe_button)
                    if (renewButton != null) {
                        missingId = R.id.subtitle
                        val bodyText = ViewBindings.findChildViewById<TextView>(view, R.id.subtitle)
                        if (bodyText != null) {
                            missingId = R.id.title
                            val headlineText = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                            if (headlineText != null) {
                                missingId = R.id.top_handle
                                if (ViewBindings.findChildViewById<View>(view, R.id.top_handle) != null) {
                                    // The root must be a FrameLayout for this cast to succeed. The
                                    // arguments are positional, so reordering them changes which
                                    // binding property holds which view.
                                    binding = MainScreenBinding(
                                        view as FrameLayout,
                                        closeView,
                                        dismissButton,
                                        renewButton,
                                        bodyText,
                                        headlineText,
                                        10
                                    )

                                    val resolved = UpgradeCopyManager.resolveCopy(requireContext(), CopyScreen.RENEW_SHEET)
                                    copy = resolved

                                    binding?.apply {
                                        // This binds the initial text with a state read once
                                        // through DEFAULT_DOOR. Repainting later happens only in
                                        // onViewCreated, and only when the copy is enabled.
                                        val state = upgradeCopyEntryTerms.resolveOfferState(resolved, upgradeDoor = DEFAULT_DOOR).state
                                        PaywallCopy.bindText(resolved, appLogoButton2 as TextView, CardLabel.RENEW_SHEET_HEADLINE, state)
                                        PaywallCopy.bindText(resolved, scrollCarousel as TextView, CardLabel.RENEW_SHEET_BODY, state)
                                        PaywallCopy.bindText(resolved, button as TextView, CardLabel.RENEW_SHEET_BUTTON, state)
                                        PaywallCopy.bindText(resolved, btnClassicMode as TextView, CardLabel.RENEW_SHEET_DISMISS, state)
                                    }

                                    return binding?.root
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        // Throwing from onCreateView means the sheet is never shown with an incomplete layout.
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // The event is sent at view teardown, so renewTapped already reflects whether the renew
        // button was pressed. The source comes from "analytics_wall_source" and falls back to
        // "other".
        val source = arguments?.getString("analytics_wall_source") ?: "other"
        mixpanelWrapper.trackEventWithProperties("renewal_wall_shown", mapOf(
            "source" to source,
            "outcome" to (if (renewTapped) "renew_tapped" else "dismissed"),
            "upgrade_copy_variant" to copy.currentVariantId()
        ))
        // binding is cleared only after the event above and super.onDestroyView have run.
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        BottomSheetBehavior.from(sheet!!).state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view.parent as View).setBackgroundResource(R.drawable.btn_5_transparent)

        val source = arguments?.getString("source", "Play Page") ?: "Play Page"

        binding?.bottomView?.setOnClickListener { dismiss() }

        // renewTapped is set before the paywall call, so the outcome counts the tap even when the
        // host is not MainActivity.
        binding?.button?.setOnClickListener {
            renewTapped = true
            (requireActivity() as? MainActivity)?.openPaywall()
        }

        binding?.btnClassicMode?.setOnClickListener { dismiss() }

        // Repaints the sheet copy while the copy experiment is active.
        val owner = viewLifecycleOwner
        val paintCopy = copy
        val paintTerms = upgradeCopyEntryTerms
        // The rebind block reads the copy and binding fields at each call. Once onDestroyView sets
        // binding to null, the binding?.apply block does nothing.
        if (paintCopy.isEnabled()) {
            owner.lifecycleScope.launch { LifecycleRepeatCoroutine(owner, paintTerms, DEFAULT_DOOR) { terms ->
                val state = terms?.state ?: TermsState.TERMS_UNKNOWN
                binding?.apply {
                    PaywallCopy.bindText(copy, appLogoButton2 as TextView, CardLabel.RENEW_SHEET_HEADLINE, state)
                    PaywallCopy.bindText(copy, scrollCarousel as TextView, CardLabel.RENEW_SHEET_BODY, state)
                    PaywallCopy.bindText(copy, button as TextView, CardLabel.RENEW_SHEET_BUTTON, state)
                    PaywallCopy.bindText(copy, btnClassicMode as TextView, CardLabel.RENEW_SHEET_DISMISS, state)
                }
            }.run() }
        }

        // Logs the copy experiment activation once per copy instance.
        val scope = viewLifecycleOwner.lifecycleScope
        val activationCopy = copy
        val termsSource = upgradeCopyEntryTerms
        val viewerHoldsPremium = { paywallRouter.isPremium.value }
        val tracker = mixpanelWrapper
        // Because of short-circuiting, an ineligible copy returns before compareAndSet, leaving
        // activationLogged unset. An eligible copy that is already logged also returns here, so
        // the coroutine launches at most once per copy instance.
        if (!activationCopy.isActivationEligible() || !activationCopy.activationLogged.compareAndSet(false, true)) {
            return
        }
        scope.launch { UpgradeCopyActivationCoroutine(
            termsSource,
            DEFAULT_DOOR,
            activationCopy,
            viewerHoldsPremium,
            tracker).run() }
    }

    companion object {
        /**
         * This door is used for the initial offer state, the repaint coroutine and the activation
         * coroutine alike.
         */
        private val DEFAULT_DOOR = PaywallDoor.THROUGH_THE_PAYWALL_ROUTE
    }
}
