/*
 * Runs the personalizing step of onboarding. onCreateView checks and binds the layout's views.
 * onViewCreated records that the screen was reached, pre-sets post-onboarding flags, picks the
 * goal subtitle and starts two coroutines scoped to the view lifecycle. The goal comes from the
 * activity-scoped HeardFromViewModel chip when one was chosen; otherwise the stored recommended
 * benefit is mapped to a chip ID. Random step delays are drawn once, passed to
 * PersonalizingCompletionCoroutine inside PersonalizingProgressTiming, and also summed into a
 * total given to OnboardingSoundBed.
 */
package com.project.rbxproject.Onboarding

import androidx.core.content.ContextCompat
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.analytics.ReviewPromptManager
import app.analytics.ReviewRequestTrigger as ReviewTrigger
import app.consent.AdTrackingController
import app.copy.OnboardingCopy
import app.home.model.OnboardingPrefs as SharedPreferencesManager
import app.onboarding.OnboardingSessionMapper
import app.onboarding2.OnboardingSoundBed
import app.onboarding2.PersonalizingCompletionCoroutine
import app.onboarding2.PersonalizingProgressTiming
import app.onboarding2.PersonalizingWarmupCoroutine
import app.onboarding2.ReviewPromptCoroutine
import app.repository.RecommendationRepository
import app.repository.SubscriptionRepository2
import app.ui.binding.OnboardingBinding
import app.viewmodel.HeardFromViewModel
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import com.project.rbxproject.R
import androidx.viewbinding.ViewBindings
import dagger.hilt.android.AndroidEntryPoint
import androidx.activity.ComponentActivity as HostActivity
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.ranges.random

/**
 * Onboarding screen showing a staged personalization progress animation.
 */
@AndroidEntryPoint
class PersonalizingOnboardingFragment : Hilt_PersonalizingOnboardingFragment() {

    /**
     * Set only when onCreateView finds every required child; onViewCreated and setGoalSubtitle
     * read it, so neither may run before that.
     */
    lateinit var binding: OnboardingBinding

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager

    @Inject
    lateinit var recommendationState: RecommendationRepository

    @Inject
    lateinit var progressSteps: SubscriptionRepository2

    @Inject
    lateinit var progressPlanner: AdTrackingController

    /**
     * Scoped to the host activity, so a chip selected on an earlier fragment of the same activity
     * is visible here.
     */
    val viewModel: HeardFromViewModel by activityViewModels()

    /**
     * Invoked as a function in requestReviewPrompt; a false result skips the review request.
     */
    val reviewPromptCheck = ReviewPromptCoroutine()

    @Inject
    lateinit var reviewPromptManager: ReviewPromptManager

    /**
     * Suspends for at least one second when it gets as far as the request, so it must be called
     * from a coroutine.
     */
    suspend fun requestReviewPrompt() {
        try {
            // Returns quietly when the fragment has no activity or the activity is not a
            // ComponentActivity, because the review request needs that activity.
            val hostActivity = activity as? HostActivity ?: return
            if (!reviewPromptCheck()) {
                return
            }
            // The delay can be cancelled; if the calling coroutine is cancelled here, the
            // CancellationException is rethrown by the first catch.
            delay(1000L)
            val manager = reviewPromptManager
            val trigger = ReviewTrigger.ONBOARDING_COMPLETED
            manager.requestReview(trigger, hostActivity)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other failure is logged as a warning and the function returns normally, so the
            // caller continues without a review.
            Log.w("PersonalizingOB", "Review prompt failed; onboarding hands over without it", e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558515, container, false)
        // Optional children are looked up without a null check, so their absence does not stop
        // inflation.
        ViewBindings.findChildViewById<View>(view, 2131362061)
        // Every required child is looked up in turn; the first missing one is reported
        var missingId = 2131362358
        val firstProgressBar = ViewBindings.findChildViewById<RoundedProgressBar>(view, 2131362358)
        if (firstProgressBar != null) {
            missingId = 2131362359
            val firstProgressText = ViewBindings.findChildViewById<TextView>(view, 2131362359)
            if (firstProgressText != null) {
                missingId = 2131362360
                if (ViewBindings.findChildViewById<TextView>(view, 2131362360) != null) {
                    // The root is cast before the remaining checks, so a root that is not a
                    // ConstraintLayout throws ClassCastException here.
                    val root = view as ConstraintLayout
                    missingId = 2131362847
                    val secondProgressBar = ViewBindings.findChildViewById<RoundedProgressBar>(view, 2131362847)
                    if (secondProgressBar != null) {
                        missingId = 2131362848
                        val secondProgressText = ViewBindings.findChildViewById<TextView>(view, 2131362848)
                        if (secondProgressText != null) {
                            missingId = 2131362849
                            val statusText = ViewBindings.findChildViewById<TextView>(view, 2131362849)
                            if (statusText != null) {
                                ViewBindings.findChildViewById<RecyclerView>(view, 2131362942)
                                ViewBindings.findChildViewById<View>(view, 2131363110)
                                ViewBindings.findChildViewById<View>(view, 2131363112)
                                ViewBindings.findChildViewById<View>(view, 2131363113)
                                ViewBindings.findChildViewById<View>(view, 2131363117)
                                ViewBindings.findChildViewById<View>(view, 2131363118)
                                ViewBindings.findChildViewById<View>(view, 2131363120)
                                missingId = 2131363162
                                val upperText = ViewBindings.findChildViewById<TextView>(view, 2131363162)
                                if (upperText != null) {
                                    missingId = 2131363251
                                    val lowerText = ViewBindings.findChildViewById<TextView>(view, 2131363251)
                                    if (lowerText != null) {
                                        ViewBindings.findChildViewById<View>(view, 2131363278)
                                        ViewBindings.findChildViewById<TextView>(view, 2131363299)
                                        // Eight views follow the root in a fixed order, plus the
                                        // constant 4; seventhView and sixthView, used later, are
                                        // read back from these slots.
                                        binding = OnboardingBinding(
                                            root, firstProgressBar, firstProgressText, secondProgressBar,
                                            secondProgressText, statusText, upperText, lowerText, 4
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
        // Reached only after a failed lookup; missingId still holds the ID assigned just before
        // that lookup and is turned into a resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mixpanelWrapper.trackEvent("ob_personalizing_experience_view")
        // commit() writes synchronously, so the flag is stored before the rest of the setup runs.
        sharedPreferencesManager.prefs.edit()
            .putBoolean("REACHED_PERSONALIZING_SCREEN", true)
            .commit()

        (binding.seventhView as TextView).text = OnboardingCopy.get("ob_personalizing_subtitle")
        OnboardingCopy.recordExposure("personalizing")

        OnboardingSoundBed.trackScreen("personalizing")

        // Pre-set the post-onboarding home screen flags
        sharedPreferencesManager.putBoolean("DID_SHOW_POST_OB_PREMIUM_ACTIVITY", true)
        sharedPreferencesManager.putInt("LAST_WHATS_NEW_VERSION", 1)
        sharedPreferencesManager.putBoolean("SHOW_RECOMMENDED_BEATS", true)
        sharedPreferencesManager.putBoolean("PENDING_POST_OB_RECS_SWAP", true)

        // Lifecycle-scoped — auto-cancels on fragment destruction.
        viewLifecycleOwner.lifecycleScope.launch { PersonalizingWarmupCoroutine(this@PersonalizingOnboardingFragment).run() }

        // Determine sub-text from user's HeardFromOnboarding selection (chip)
        if (viewModel.selectedChipId.value != null) {
            // A chip chosen in the view model takes priority over the stored recommendation.
            setGoalSubtitle(viewModel.selectedChipId.value!!)
        } else {
            // Known benefit strings map to chip IDs; any other value gives 0, which
            // setGoalSubtitle sends to its cosmic-balance fallback.
            val recommendedBenefit = sharedPreferencesManager.getRecommendedBenefit()
            val goalChipId = when (recommendedBenefit) {
                "pain" -> R.id.chip_pain_relief
                "meditation" -> R.id.chip_mindful_resilience
                "stress" -> R.id.chip_stress_relief
                "focus" -> R.id.chip_increase_focus
                "sleep" -> R.id.chip_sleep_improvement
                else -> 0
            }
            setGoalSubtitle(goalChipId)
        }

        // Randomized per-step animation durations
        val phase1StepDelay = (700L until 1500L).random() / 40
        // The pause and finishDelay are used without division, so they stay in 500–1299 ms and
        // 600–1199 ms.
        val phase1Pause = (500L until 1300L).random()
        val phase2StepDelay = (700L until 1500L).random() / 60
        val phase3StepDelay = (700L until 1500L).random() / 66
        val phase4StepDelay = (700L until 1500L).random() / 34
        val finishDelay = (600L until 1200L).random()
        val timing = PersonalizingProgressTiming(
            phase1StepDelay, phase1Pause, phase2StepDelay, phase3StepDelay, phase4StepDelay, finishDelay
        )

        // Wall-clock total of the user-visible progress sequence, including the pauses.
        val afterPhase1 = PersonalizingProgressTiming.FINDING_FIRST_LEG_RANGE.count() * phase1StepDelay + phase1Pause
        // Each phase adds its step delay times the number of values in its range to the running
        // total. For example, a 40-value range at 20 ms with a 900 ms pause gives afterPhase1 =
        // 1700 ms.
        val afterPhase2 = PersonalizingProgressTiming.FINDING_SECOND_LEG_RANGE.count() * phase2StepDelay + afterPhase1
        val afterPhase3 = PersonalizingProgressTiming.PERSONALIZING_FIRST_LEG_RANGE.count() * phase3StepDelay + afterPhase2
        // finishDelay is added once at the end, so totalDelay covers the steps of all four phases,
        // the pause and the final wait, all drawn from the same values given to timing.
        val totalDelay = PersonalizingProgressTiming.PERSONALIZING_SECOND_LEG_RANGE.count() * phase4StepDelay + afterPhase3 + finishDelay

        // Give OnboardingSoundBed the total reveal time of this screen.
        OnboardingSoundBed.withSession(
            "last onboarding screen", OnboardingSessionMapper(totalDelay, 1)
        )

        // Staged progress animation driven by a coroutine
        viewLifecycleOwner.lifecycleScope.launch(block = PersonalizingCompletionCoroutine(timing, this@PersonalizingOnboardingFragment))
    }

    /**
     * Colours only the first occurrence. For "Your goal: Sleep" and "Sleep", indexOf gives 11, so
     * the span covers 11 until 16; when the word is absent, the text comes back unstyled.
     */
    fun highlightWord(fullText: String, coloredWord: String): SpannableString {
        val spannable = SpannableString(fullText)
        val startIndex = fullText.indexOf(coloredWord)
        if (startIndex != -1) {
            val color = ContextCompat.getColor(requireContext(), R.color.color_e2b85f)
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the colour.
            spannable.setSpan(
                ForegroundColorSpan(color),
                startIndex,
                startIndex + coloredWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Chip IDs outside the five known goals, including the 0 from the fallback mapping, get the
     * cosmic-balance text instead.
     */
    fun setGoalSubtitle(chipId: Int) {
        val goalResId = when (chipId) {
            R.id.chip_pain_relief -> R.string.goal_pain_relief
            R.id.chip_mindful_resilience -> R.string.goal_mindful_resilience
            R.id.chip_stress_relief -> R.string.goal_stress_relief
            R.id.chip_increase_focus -> R.string.goal_increase_focus
            R.id.chip_sleep_improvement -> R.string.goal_sleep_improvement
            else -> null
        }

        val message = if (goalResId != null) {
            val goalName = getString(goalResId)
            // The goal name is formatted into the template and then searched for in the result, so
            // the same string is both inserted and highlighted.
            val fullText = getString(R.string.goal_personal_text, goalName)
            highlightWord(fullText, goalName)
        } else {
            val cosmicName = getString(R.string.cosmic_balance)
            val fullText = getString(R.string.goal_cosmic_fallback, cosmicName)
            highlightWord(fullText, cosmicName)
        }

        (binding.sixthView as TextView).text = message
    }

}
