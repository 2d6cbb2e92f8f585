/*
 * Shows the wall that appears when the mix limit is reached. onViewCreated resolves the
 * MIX_LIMIT_SHEET copy, asks the injected TaggedHolder for an offer state through DEFAULT_DOOR,
 * and binds three labels with it. The subscribe button opens the paywall through MainActivity. A
 * collector on isPremium dismisses the sheet once the flag is true. The copy activation coroutine
 * is launched at most once per copy instance, and the "mix_limit_wall_shown" event is sent only on
 * a fresh creation. newInstance writes the two arguments that onViewCreated reads back.
 */
package com.project.rbxproject.BottomSheetDialogFragments

import app.analytics.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import app.consent.TaggedHolder
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.home.model.PaywallDoor
import app.copy.PaywallCopy
import app.repository.isPremium
import com.project.rbxproject.MainActivity
import app.repository.SubscriptionRepository2
import app.copy.CardLabel
import app.copy.CopyScreen
import app.copy.UpgradeCopyActivationCoroutine
import app.copy.UpgradeCopyManager

/**
 * Wall shown when the mix limit is reached.
 */
@AndroidEntryPoint
class MixLimitBottomSheetDialog : Hilt_MixLimitBottomSheetDialog() {

    @Inject
    lateinit var upgradeCopyEntryTerms: TaggedHolder

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    private var closeButton: ImageView? = null
    private var primaryButton: MaterialButton? = null
    private var secondaryButton: MaterialButton? = null
    var bodyView: TextView? = null
    var headlineView: TextView? = null
    private var rootView: View? = null

    @Inject
    lateinit var paywallRouter: SubscriptionRepository2
    /**
     * This placeholder holds until onViewCreated replaces it with the resolved copy, and the shown
     * event later reads its variant id.
     */
    var copy: PaywallCopy = PaywallCopy(CopyScreen.MIX_LIMIT_SHEET, null, null, Locale.ROOT, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.mix_limit_bottom_sheet, container, false)
        return rootView
    }

    override fun onDestroyView() {
        primaryButton = null
        secondaryButton = null
        closeButton = null
        bodyView = null
        headlineView = null
        rootView = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet)
        BottomSheetBehavior.from(sheet!!).state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        primaryButton = rootView?.findViewById(R.id.subscribe_button)
        secondaryButton = rootView?.findViewById(R.id.dismiss_button)
        closeButton = rootView?.findViewById(R.id.close_button)
        // bodyView takes the view with id title and receives the HEADLINE label, while
        // headlineView takes subtitle and receives the BODY label.
        bodyView = rootView?.findViewById(R.id.title)
        headlineView = rootView?.findViewById(R.id.subtitle)

        val resolved = UpgradeCopyManager.resolveCopy(requireContext(), CopyScreen.MIX_LIMIT_SHEET)
        copy = resolved

        // The offer state is read once here, so these texts are not rebound if the state changes
        // while the sheet is open. The subscribe button gets no bound text and keeps the layout's
        // label.
        val state = upgradeCopyEntryTerms.resolveOfferState(resolved, upgradeDoor = DEFAULT_DOOR).state
        PaywallCopy.bindText(resolved, bodyView, CardLabel.MIX_LIMIT_SHEET_HEADLINE, state)
        PaywallCopy.bindText(resolved, headlineView, CardLabel.MIX_LIMIT_SHEET_BODY, state)
        PaywallCopy.bindText(resolved, secondaryButton, CardLabel.MIX_LIMIT_SHEET_DISMISS, state)

        closeButton?.setOnClickListener { dismiss() }
        secondaryButton?.setOnClickListener { dismiss() }
        // Because of the safe cast, the tap does nothing when the host is not MainActivity, and
        // the sheet stays open.
        primaryButton?.setOnClickListener {
            (requireActivity() as? MainActivity)?.openPaywall()
        }

        // Closes the wall once the viewer holds premium.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is tied to the view lifecycle. dismissAllowingStateLoss lets a premium
            // emission close the sheet even after the host has saved its state.
            paywallRouter.isPremium.collect { premium ->
                if (premium) dismissAllowingStateLoss()
            }
        }

        // Logs the copy experiment activation once per copy instance.
        val scope = viewLifecycleOwner.lifecycleScope
        // These values are captured in locals before launch, so the coroutine holds these
        // references rather than reading the fields later.
        val activationCopy = copy
        val termsSource = upgradeCopyEntryTerms
        val viewerHoldsPremium = { paywallRouter.isPremium.value }
        val tracker = mixpanelWrapper
        // Because of short-circuiting, compareAndSet runs only for an eligible copy, so an
        // ineligible copy never consumes the flag. The atomic flip from false to true lets just
        // one launch happen per copy instance.
        if (activationCopy.isActivationEligible() && activationCopy.activationLogged.compareAndSet(false, true)) {
            scope.launch { UpgradeCopyActivationCoroutine(
                termsSource,
                DEFAULT_DOOR,
                activationCopy,
                viewerHoldsPremium,
                tracker).run() }
        }

        // After recreation with saved state, the shown event is skipped, so a rotation does not
        // log it a second time.
        if (savedInstanceState != null) return
        val source = arguments?.getString("wall_source") ?: "other"
        // The default of 3 applies only when the fragment was not built through newInstance. For
        // example, newInstance(5, "library") logs saved_mix_count 5 with source "library".
        val mixCount = arguments?.getLong("saved_mix_count", 3L) ?: 3L
        mixpanelWrapper.trackEventWithProperties(
            "mix_limit_wall_shown",
            mapOf("saved_mix_count" to mixCount, "source" to source, "upgrade_copy_variant" to copy.currentVariantId())
        )
    }

    companion object {
        private val DEFAULT_DOOR = PaywallDoor.THROUGH_THE_PAYWALL_ROUTE

        /** The wall for [savedMixCount] saved mixes, opened from [source] (read back in onViewCreated). */
        fun newInstance(savedMixCount: Int, source: String) = MixLimitBottomSheetDialog().apply {
            // The count is widened to Long to match the getLong read in onViewCreated. A value
            // stored under a different type would make that read fall back to 3.
            arguments = Bundle().apply { putLong("saved_mix_count", savedMixCount.toLong()); putString("wall_source", source) }
        }
    }
}
