/*
 * Shows an onboarding question about experience with binaural beats, offered as four choice
 * buttons. The current choice is kept in an activity-scoped ViewModel. When the view is recreated,
 * its observer restyles the buttons and restores the label. Tapping a choice styles it, records
 * analytics and saves the level under "ob_experience_level". It then navigates to one of two
 * actions, picked by resolveShowIconRes after the decision loads on the IO dispatcher. The next
 * button instead runs skipExperienceFollowUp, and the close button pops the back stack.
 */
package com.project.rbxproject.Onboarding

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.analytics.AnalyticsTracker
import app.copy.LazyServices
import app.home.model.OnboardingPrefs
import app.home.model.HeardFromPageDecision
import app.onboarding2.HeardFromDecision
import app.onboarding2.skipExperienceFollowUp
import app.ui.binding.ExperienceBinding
import app.viewmodel.HeardFromViewModel
import com.google.android.material.button.MaterialButton
import com.project.rbxproject.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class ExperienceWithBinauralBeatsFragment : Hilt_ExperienceWithBinauralBeatsFragment(), View.OnClickListener {

    /** Picks the navigation action from the decision loaded on the IO dispatcher. */
    suspend fun resolveShowIconRes(): Int =
        if (withContext(Dispatchers.IO) { HeardFromDecision() } == HeardFromPageDecision.SHOW) {
            2131361872
        } else {
            2131361873
        }

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker
    /**
     * Non-null only between onCreateView and onDestroyView. The `!!` in applySelection relies on
     * calls arriving from the view's buttons or its lifecycle-bound observer.
     */
    private var binding: ExperienceBinding? = null

    /** Ignores repeated taps once a choice was made; reset when the view is created. */
    private var isProcessingClick = false

    // Activity-scoped ViewModel, shared between OnboardingActivity and its fragments
    private val viewModel: HeardFromViewModel by activityViewModels()

    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs
    @Inject
    lateinit var preferenceStore: LazyServices
    /**
     * Set by applySelection and sent as "item_picked". It stays empty until a choice is applied.
     */
    private var selectedLabel: String = ""

    /**
     * Maps each button id to the value that is stored and tracked. An id missing from the map
     * gives null, which skips saving the level and the user property.
     */
    private val experienceLevelsById = mapOf(
        R.id.firstTimeButton to "first_time",
        R.id.triedOnceButton to "tried_once",
        R.id.occasionalButton to "occasional",
        R.id.regularButton to "regular"
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, because the fragment attaches the returned root itself.
        binding = ExperienceBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference, so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment can outlive its view, for example on the back stack. Without this reset,
        // the buttons would stay locked after returning.
        isProcessingClick = false
        mixpanelWrapper.trackEvent("ob_experience_view")
        binding?.titleText?.text = app.copy.OnboardingCopy.get("ob_experience_title")
        binding?.subtitleText?.text = app.copy.OnboardingCopy.get("ob_experience_subtitle")
        app.copy.OnboardingCopy.recordExposure("experience")
        app.onboarding2.OnboardingSoundBed.trackScreen("experience")
        binding?.firstTimeButton?.setOnClickListener(this)
        binding?.triedOnceButton?.setOnClickListener(this)
        binding?.occasionalButton?.setOnClickListener(this)
        binding?.regularButton?.setOnClickListener(this)
        // The ViewModel keeps the last choice across view recreation, and this reapplies it. Null
        // means nothing has been chosen yet.
        viewModel.selection.observe(viewLifecycleOwner) {
            if (it != null) {
                applySelection(it)
            }
        }

        binding?.closeButton?.setOnClickListener {
            findNavController().popBackStack()
        }
        binding?.nextButton?.setOnClickListener {
            // Launched in the view's lifecycle scope, so it is cancelled if the view is destroyed
            // first.
            viewLifecycleOwner.lifecycleScope.launch {
                skipExperienceFollowUp()
            }
        }


    }

    /**
     * Styles the matching button as selected and the other three as unselected, then sets the
     * label. Any other id changes nothing.
     */
    fun applySelection(id: Int) {
        when (id) {
            R.id.firstTimeButton -> {
                binding!!.apply {
                    styleChoiceButton(firstTimeButton, true)
                    styleChoiceButton(triedOnceButton, false)
                    styleChoiceButton(occasionalButton, false)
                    styleChoiceButton(regularButton, false)
                }
                selectedLabel = "First time trying them"
            }

            R.id.triedOnceButton -> {
                binding!!.apply {
                    styleChoiceButton(firstTimeButton, false)
                    styleChoiceButton(triedOnceButton, true)
                    styleChoiceButton(occasionalButton, false)
                    styleChoiceButton(regularButton, false)
                }
                selectedLabel = "Tried once or twice"
            }

            R.id.occasionalButton -> {
                binding!!.apply {
                    styleChoiceButton(firstTimeButton, false)
                    styleChoiceButton(triedOnceButton, false)
                    styleChoiceButton(occasionalButton, true)
                    styleChoiceButton(regularButton, false)
                }
                selectedLabel = "Use occasionally"
            }

            R.id.regularButton -> {
                binding!!.apply {
                    styleChoiceButton(firstTimeButton, false)
                    styleChoiceButton(triedOnceButton, false)
                    styleChoiceButton(occasionalButton, false)
                    styleChoiceButton(regularButton, true)
                }
                selectedLabel = "Regularly use them"
            }
        }
    }

    // Selected and unselected backgrounds, icon tints and stroke colors of a choice button
    private fun styleChoiceButton(button: MaterialButton, selected: Boolean) {
        button.background = if (selected) ContextCompat.getDrawable(button.context, 2131231550)
                            else ContextCompat.getDrawable(button.context, 2131231549)
        // Tint is cleared, so the swapped drawable shows its own colors.
        button.backgroundTintList = null
        button.backgroundTintMode = null
        button.iconTint = if (selected) ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100723))
                          else ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100724))
        // Text color is the same for both states; only the background, icon tint and stroke
        // differ.
        button.setTextColor(ContextCompat.getColor(button.context, 2131100737))
        button.strokeColor = if (selected) ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100723))
                             else ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100784))
    }

    override fun onClick(v: View) {
        // The flag stays true after a tap, so later taps are ignored until the view is recreated.
        if (isProcessingClick) return
        isProcessingClick = true
        // Setting the value also notifies the observer, which applies the same styling again.
        viewModel.selection.value = v.id
        applySelection(v.id)

        // Vibrates only while the fragment is attached to a context.
        context?.let { (activity as OnboardingActivity?)?.vibrate2(it) }
        val experienceLevel = experienceLevelsById[v.id]

        // Example: tapping occasionalButton sends item_picked "Use occasionally" with
        // experience_level "occasional".
        mixpanelWrapper.trackEventWithProperties(
            "ob_experience",
            mutableMapOf<String, Any>(
                "item_picked" to selectedLabel
            ).apply {
                if (experienceLevel != null) put("experience_level", experienceLevel)
            }
        )
        if (experienceLevel != null) {
            sharedPreferencesManager.putString2("ob_experience_level", experienceLevel)
            mixpanelWrapper.setUserProperties(mapOf("ob_experience" to experienceLevel))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Navigation waits for the suspend call, which reads the decision on the IO
            // dispatcher.
            findNavController().navigate(resolveShowIconRes())
        }

    }

}
