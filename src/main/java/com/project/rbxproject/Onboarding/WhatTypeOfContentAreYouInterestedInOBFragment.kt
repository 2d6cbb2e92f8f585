package com.project.rbxproject.Onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.analytics.AnalyticsTracker
import app.home.model.OnboardingPrefs
import app.navigation.LiveDataObserver
import app.onboarding2.FragmentViewModelLambda
import app.onboarding2.OnboardingClickListener
import app.onboarding2.OnboardingSoundBed
import app.sheets.CallbackDispatcher
import app.viewmodel.HeardFromViewModel
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R

/**
 * Onboarding question "what type of content are you interested in": any number of content types
 * toggle on and off; continue stores their codes (ob_interests_codes), back returns, skip moves on.
 */
class WhatTypeOfContentAreYouInterestedInOBFragment : Hilt_WhatTypeOfContentAreYouInterestedInOBFragment() {

    lateinit var mixpanelWrapper: AnalyticsTracker
    lateinit var onboardingPrefs: OnboardingPrefs
    val sharedPreferencesManager: OnboardingPrefs get() = onboardingPrefs

    /** The activity's onboarding view model, shared with the other steps. */
    val viewModelLazy = ViewModelLazy(
        HeardFromViewModel::class,
        { FragmentViewModelLambda(this, 0).invoke() as ViewModelStore },
        { FragmentViewModelLambda(this, 2).invoke() as ViewModelProvider.Factory },
        { FragmentViewModelLambda(this, 1).invoke() as CreationExtras },
    )

    /** Set by the first continue tap and never cleared, so continue stores and navigates once. */
    var continueClicked = false

    /** Codes stored for each content button, in display order. */
    val interestNamesById: Map<Int, String> = linkedMapOf(
        R.id.content_binaural to "binaural",
        R.id.content_isochronic to "isochronic",
        R.id.content_ambient to "ambient",
        R.id.content_music to "music",
        R.id.content_breathing to "breathing",
        R.id.content_mixes to "mixes",
    )

    /** Buttons by id, restyled by the selection observer. */
    val buttonMap = linkedMapOf<Int, MaterialButton>()

    /** Labels of the selected buttons, in the order they were picked. */
    val selectedOptions = mutableListOf<String>()
    val contentSelection: List<String> get() = selectedOptions

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_what_type_of_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        continueClicked = false
        mixpanelWrapper.trackEvent("ob_what_content_view")
        OnboardingSoundBed.trackScreen("content_picker")
        buttonMap.clear()
        for (id in interestNamesById.keys) {
            val button = view.findViewById<MaterialButton>(id) ?: continue
            buttonMap[id] = button
            button.setOnClickListener { toggle(id) }
        }
        viewModelLazy.value.selectedContentIds.observe(viewLifecycleOwner, LiveDataObserver(CallbackDispatcher(5, this)))
        view.findViewById<View>(R.id.contentContinueButton)?.setOnClickListener(OnboardingClickListener(this, 0))
        view.findViewById<View>(R.id.contentBackButton)?.setOnClickListener(OnboardingClickListener(this, 1))
        view.findViewById<View>(R.id.contentSkipButton)?.setOnClickListener(OnboardingClickListener(this, 2))
    }

    private fun toggle(id: Int) {
        val current = viewModelLazy.value.selectedContentIds.value ?: emptyList()
        viewModelLazy.value.selectedContentIds.value = if (id in current) current - id else current + id
    }
}
