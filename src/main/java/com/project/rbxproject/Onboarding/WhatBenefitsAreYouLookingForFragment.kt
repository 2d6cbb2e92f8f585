/*
 * Shows an onboarding screen that asks which benefit the user wants, highlights the pick, records
 * it and moves on. onViewCreated fills the title and subtitle, logs exposure and attaches
 * listeners, each built with an index from 0 to 7, to six benefit buttons plus back and continue.
 * onClick accepts one pick per view creation and writes the clicked id to the view model's
 * navigateToNext2. It then restyles the buttons through selectBenefit, sends analytics with the
 * chosen label, saves a lowercase benefit key and launches the matching navigation coroutine. All
 * styling needs the binding, which exists from onCreateView to onDestroyView.
 */
package com.project.rbxproject.Onboarding

import androidx.core.content.ContextCompat
import app.analytics.AnalyticsTracker
import app.ui.binding.BeatItemBinding
import app.copy.OnboardingCopy
import app.home.model.OnboardingPrefs
import app.navigation.LiveDataObserver
import onboarding.FocusNavigationCoroutine
import onboarding.MeditationNavigationCoroutine
import app.onboarding2.OnboardingSoundBed
import onboarding.OtherNavigationCoroutine
import onboarding.PainNavigationCoroutine
import onboarding.StressNavigationCoroutine
import app.onboarding2.WhatBenefitsAreYouLookingForClickListener
import app.onboarding2.WhatBenefitsAreYouLookingForNavigationCoroutine
import app.sheets.CallbackDispatcher
import app.viewmodel.HeardFromViewModel
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hilt fills both lateinit fields before onViewCreated reads them, and viewModels() scopes the
 * view model to this fragment.
 */
@AndroidEntryPoint
class WhatBenefitsAreYouLookingForFragment : Hilt_WhatBenefitsAreYouLookingForFragment(), View.OnClickListener {

    private val viewModel: HeardFromViewModel by viewModels()
    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs
    /**
     * Set in onCreateView and cleared in onDestroyView. selectBenefit dereferences it with !!, so
     * styling must only run while a view exists.
     */
    private var binding2: BeatItemBinding? = null
    /**
     * Display label of the last pick, sent as item_picked. It stays empty if a clicked id matches
     * none of the six benefit buttons.
     */
    private var selectedBenefit: String = ""

    // Only the first click is handled until the view is created again
    private var clickHandled = false


    override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(2131558526, container, false)

        binding2 = BeatItemBinding.bind(view)

        return view
}

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy while it
        // sits on the back stack.
        binding2 = null
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reset here so a view recreated after returning to this screen accepts a new pick.
        clickHandled = false
        mixpanelWrapper.trackEvent("ob_benefits_view")

        binding2?.title?.text = OnboardingCopy.get("ob_benefits_title")
        binding2?.subtitle?.text = OnboardingCopy.get("ob_benefits_subtitle")

        OnboardingCopy.recordExposure("benefits")
        OnboardingSoundBed.trackScreen("benefits")

        // Each listener gets this fragment and a distinct index. Indices 0 to 5 go to the benefit
        // buttons in the order sleep, stress, meditation, focus, pain, other.
        binding2?.sleepButton?.setOnClickListener(WhatBenefitsAreYouLookingForClickListener(this, 0))
        binding2?.stressButton?.setOnClickListener(WhatBenefitsAreYouLookingForClickListener(this, 1))
        binding2?.meditationButton?.setOnClickListener(WhatBenefitsAreYouLookingForClickListener(this, 2))
        binding2?.focusButton?.setOnClickListener(WhatBenefitsAreYouLookingForClickListener(this, 3))
        binding2?.painButton?.setOnClickListener(WhatBenefitsAreYouLookingForClickListener(this, 4))
        binding2?.otherButton?.setOnClickListener(WhatBenefitsAreYouLookingForClickListener(this, 5))

        // Bound to viewLifecycleOwner, so this observation ends with each view and is registered
        // again for the next one.
        viewModel.navigateToNext2.observe(viewLifecycleOwner, LiveDataObserver(CallbackDispatcher(4, this), 0.toByte()))

        // Back and continue take indices 6 and 7, after the six benefit buttons.
        binding2?.backButton?.setOnClickListener(WhatBenefitsAreYouLookingForClickListener(this, 6))
        binding2?.continueButton?.setOnClickListener(WhatBenefitsAreYouLookingForClickListener(this, 7))
    }

    override fun onClick(view: View) {
        if (clickHandled) return
        clickHandled = true
        // The id is published to the view model before local styling, so observers of
        // navigateToNext2 see the same id that drives the branches below.
        viewModel.navigateToNext2.value = view.id

        // Must run before the analytics call, which reads selectedBenefit. For example, the sleep
        // button's id sets the label "Improve Sleep", which is then sent as item_picked.
        selectBenefit(view.id)

        mixpanelWrapper.trackEventWithProperties("ob_benefits", mapOf("item_picked" to selectedBenefit))
        // Vibration only runs while the fragment is attached. The cast expects the host activity
        // to be OnboardingActivity.
        val ctx = context
        if (ctx != null) {
            (activity as OnboardingActivity?)?.vibrate2(ctx)
        }

        // An id matching none of the six branches saves nothing and navigates nowhere. Because
        // clickHandled is already true, later clicks on this view are ignored too.
        when (view.id) {
            2131362489 -> {
                sharedPreferencesManager.saveRecommendedBenefit("sleep")
                // The coroutine runs in the view's lifecycle scope and is cancelled if the view is
                // destroyed first. Sleep uses this screen's own navigation coroutine, and each
                // other benefit has its own class.
                viewLifecycleOwner.lifecycleScope.launch(block = WhatBenefitsAreYouLookingForNavigationCoroutine(this@WhatBenefitsAreYouLookingForFragment, null))
            }
            2131362925 -> {
                sharedPreferencesManager.saveRecommendedBenefit("stress")
                viewLifecycleOwner.lifecycleScope.launch(block = StressNavigationCoroutine(this@WhatBenefitsAreYouLookingForFragment, null))
            }
            2131362318 -> {
                sharedPreferencesManager.saveRecommendedBenefit("meditation")
                viewLifecycleOwner.lifecycleScope.launch(block = MeditationNavigationCoroutine(this@WhatBenefitsAreYouLookingForFragment, null))
            }
            2131362371 -> {
                sharedPreferencesManager.saveRecommendedBenefit("focus")
                viewLifecycleOwner.lifecycleScope.launch(block = FocusNavigationCoroutine(this@WhatBenefitsAreYouLookingForFragment, null))
            }
            2131362826 -> {
                sharedPreferencesManager.saveRecommendedBenefit("pain")
                viewLifecycleOwner.lifecycleScope.launch(block = PainNavigationCoroutine(this@WhatBenefitsAreYouLookingForFragment, null))
            }
            2131363093 -> {
                sharedPreferencesManager.saveRecommendedBenefit("other")
                viewLifecycleOwner.lifecycleScope.launch(block = OtherNavigationCoroutine(this@WhatBenefitsAreYouLookingForFragment, null))
            }
        }
    }

    /** The benefits observer's call once a pick is stored in the view model. */
    fun onBenefitSelected(buttonId: Int) = selectBenefit(buttonId)

    /**
     * Each branch marks exactly one button selected and the other five unselected, so only one
     * option ever shows highlighted, and then sets the analytics label. An unknown id leaves both
     * styles and label unchanged.
     */
    private fun selectBenefit(buttonId: Int) {
        when (buttonId) {
            2131362489 -> {
                setBenefitStyle(binding2?.sleepButton!!, selected = true)
                setBenefitStyle(binding2?.stressButton!!, selected = false)
                setBenefitStyle(binding2?.meditationButton!!, selected = false)
                setBenefitStyle(binding2?.focusButton!!, selected = false)
                setBenefitStyle(binding2?.painButton!!, selected = false)
                setBenefitStyle(binding2?.otherButton!!, selected = false)
                selectedBenefit = "Improve Sleep"
            }
            2131362925 -> {
                setBenefitStyle(binding2?.sleepButton!!, selected = false)
                setBenefitStyle(binding2?.stressButton!!, selected = true)
                setBenefitStyle(binding2?.meditationButton!!, selected = false)
                setBenefitStyle(binding2?.focusButton!!, selected = false)
                setBenefitStyle(binding2?.painButton!!, selected = false)
                setBenefitStyle(binding2?.otherButton!!, selected = false)
                selectedBenefit = "Reduce Stress and Anxiety"
            }
            2131362318 -> {
                setBenefitStyle(binding2?.sleepButton!!, selected = false)
                setBenefitStyle(binding2?.stressButton!!, selected = false)
                setBenefitStyle(binding2?.meditationButton!!, selected = true)
                setBenefitStyle(binding2?.focusButton!!, selected = false)
                setBenefitStyle(binding2?.painButton!!, selected = false)
                setBenefitStyle(binding2?.otherButton!!, selected = false)
                selectedBenefit = "Enhance Meditation"
            }
            2131362371 -> {
                setBenefitStyle(binding2?.sleepButton!!, selected = false)
                setBenefitStyle(binding2?.stressButton!!, selected = false)
                setBenefitStyle(binding2?.meditationButton!!, selected = false)
                setBenefitStyle(binding2?.focusButton!!, selected = true)
                setBenefitStyle(binding2?.painButton!!, selected = false)
                setBenefitStyle(binding2?.otherButton!!, selected = false)
                selectedBenefit = "Increase focus and productivity"
            }
            2131362826 -> {
                setBenefitStyle(binding2?.sleepButton!!, selected = false)
                setBenefitStyle(binding2?.stressButton!!, selected = false)
                setBenefitStyle(binding2?.meditationButton!!, selected = false)
                setBenefitStyle(binding2?.focusButton!!, selected = false)
                setBenefitStyle(binding2?.painButton!!, selected = true)
                setBenefitStyle(binding2?.otherButton!!, selected = false)
                selectedBenefit = "pain relief"
            }
            2131363093 -> {
                setBenefitStyle(binding2?.sleepButton!!, selected = false)
                setBenefitStyle(binding2?.stressButton!!, selected = false)
                setBenefitStyle(binding2?.meditationButton!!, selected = false)
                setBenefitStyle(binding2?.focusButton!!, selected = false)
                setBenefitStyle(binding2?.painButton!!, selected = false)
                setBenefitStyle(binding2?.otherButton!!, selected = true)
                selectedBenefit = "Something else"
            }
        }
    }

    /**
     * Swaps the background drawable by state and clears the tint list and mode, so
     * MaterialButton's background tint does not recolor the chosen drawable.
     */
    private fun setBenefitStyle(button: MaterialButton, selected: Boolean) {
        button.background = ContextCompat.getDrawable(button.context, if (selected) 2131231550 else 2131231549)
        button.backgroundTintList = null
        button.backgroundTintMode = null
        // The icon tint and the stroke share one color when selected. Unselected, they use two
        // different colors.
        button.iconTint = if (selected) {
            ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100723))
        } else {
            ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100724))
        }
        // The text color is the same in both states, so only the background, icon and stroke mark
        // the selection.
        button.setTextColor(ContextCompat.getColor(button.context, 2131100737))
        button.strokeColor = if (selected) {
            ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100723))
        } else {
            ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100784))
        }
    }


}
