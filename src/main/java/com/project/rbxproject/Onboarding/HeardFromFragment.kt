/*
 * Builds the onboarding screen that asks where the user heard about the app. onCreateView checks
 * for each required view in a fixed order, throws with the first missing id's name, and otherwise
 * stores them in a DashboardBinding. onViewCreated logs the screen, works out the option order
 * from a shuffle seed kept in preferences and re-adds the option buttons in that order. It then
 * attaches a KeyedTargetEvent to every choice's button and observes the shared view model's state
 * for the life of the view. getOptionButton maps each AnswerChoice to its button by ordinal, and
 * updateSelection uses that mapping to restyle every button around the chosen one; both do nothing
 * once the binding is cleared.
 */
package com.project.rbxproject.Onboarding

import app.analytics.AnalyticsTracker
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import app.ui.binding.DashboardBinding
import com.google.android.material.button.MaterialButton
import com.mackhartley.roundedprogressbar.RoundedProgressBar
import androidx.core.content.ContextCompat
import app.sheets.CallbackDispatcher
import app.audio.KeyedTargetEvent
import app.home.model.AnswerChoice
import app.home.model.OnboardingPrefs
import app.home.model.SoundKinds
import app.navigation.LiveDataObserver
import app.onboarding2.HeardFromClickListener
import app.onboarding2.OnboardingSoundBed
import app.nordeza.ui.LazyValueProvider
import app.viewmodel.HeardFromViewModel
import androidx.viewbinding.ViewBindings
import javax.inject.Inject
import kotlin.random.Random

/**
 * Onboarding screen asking where the user heard about the app.
 * The options are shown in a shuffled order with Other always last.
 */
class HeardFromFragment : Hilt_HeardFromFragment() {

    /**
     * Scoped to the host activity, so the same view model instance is shared with other fragments
     * of that activity and outlives this fragment's view.
     */
    val viewModel: HeardFromViewModel by activityViewModels()

    @Inject
    lateinit var sharedPreferencesManager: OnboardingPrefs

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    /**
     * Set only when every required view is found; cleared in onDestroyView, after which
     * getOptionButton returns null.
     */
    var binding: DashboardBinding? = null

    /**
     * Shuffled order of the choice options with Other always last;
     * the shuffle seed is kept in the shared preferences.
     */
    var currentOptions: List<AnswerChoice> = AnswerChoice.entries
    /** Reset each time the view is created. */
    var initialized = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(2131558498, container, false)
        // missingId always holds the id being looked up, so the thrown message names the first
        // absent view.
        var missingId = 2131361990
        val header = ViewBindings.findChildViewById<ImageView>(view, 2131361990)
        if (header != null) {
            missingId = 2131362422
            val firstOption = ViewBindings.findChildViewById<MaterialButton>(view, 2131362422)
            if (firstOption != null) {
                missingId = 2131362423
                val secondOption = ViewBindings.findChildViewById<MaterialButton>(view, 2131362423)
                if (secondOption != null) {
                    missingId = 2131362424
                    val thirdOption = ViewBindings.findChildViewById<MaterialButton>(view, 2131362424)
                    if (thirdOption != null) {
                        missingId = 2131362425
                        val fourthOption = ViewBindings.findChildViewById<MaterialButton>(view, 2131362425)
                        if (fourthOption != null) {
                            missingId = 2131362426
                            val subtitleView = ViewBindings.findChildViewById<LinearLayout>(view, 2131362426)
                            if (subtitleView != null) {
                                missingId = 2131362427
                                val fifthOption = ViewBindings.findChildViewById<MaterialButton>(view, 2131362427)
                                if (fifthOption != null) {
                                    missingId = 2131362428
                                    val sixthOption = ViewBindings.findChildViewById<MaterialButton>(view, 2131362428)
                                    if (sixthOption != null) {
                                        missingId = 2131362429
                                        // The scroll view, progress bar and the two TextViews
                                        // further down are only checked for presence and are not
                                        // kept in the binding.
                                        if (ViewBindings.findChildViewById<NestedScrollView>(view, 2131362429) != null) {
                                            missingId = 2131362430
                                            val seventhOption = ViewBindings.findChildViewById<MaterialButton>(view, 2131362430)
                                            if (seventhOption != null) {
                                                missingId = 2131362431
                                                val eighthOption = ViewBindings.findChildViewById<MaterialButton>(view, 2131362431)
                                                if (eighthOption != null) {
                                                    missingId = 2131362898
                                                    if (ViewBindings.findChildViewById<RoundedProgressBar>(view, 2131362898) != null) {
                                                        missingId = 2131363074
                                                        val tabs = ViewBindings.findChildViewById<Button>(view, 2131363074)
                                                        if (tabs != null) {
                                                            missingId = 2131363165
                                                            if (ViewBindings.findChildViewById<TextView>(view, 2131363165) != null) {
                                                                missingId = 2131363251
                                                                if (ViewBindings.findChildViewById<TextView>(view, 2131363251) != null) {
                                                                    // The layout root must be a ConstraintLayout, or
                                                                    // this cast throws.
                                                                    val root = view as ConstraintLayout
                                                                    binding = DashboardBinding(
                                                                        root, header,
                                                                        firstOption, secondOption, thirdOption,
                                                                        fourthOption, subtitleView, fifthOption,
                                                                        sixthOption, seventhOption, eighthOption,
                                                                        tabs, 2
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
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the superclass teardown; from here on, getOptionButton and updateSelection
        // find no buttons.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reset on every view creation, so a recreated view starts with false.
        initialized = false
        mixpanelWrapper.trackEvent("ob_heard_from_view")
        OnboardingSoundBed.trackScreen("heard_from")

        // The order has to be computed before the buttons are rearranged below.
        currentOptions = buildCurrentOptions()

        // Re-add the option buttons to the container in the shuffled order.
        binding?.let { b ->
            val container = b.subtitleView as ViewGroup
            // The buttons are collected before removeAllViews, which removes every child of the
            // container, not just the option buttons. addView needs each button to be parentless,
            // which holds here only for buttons that were children of this container.
            val newButtons = currentOptions.mapNotNull { getOptionButton(it) }
            container.removeAllViews()
            newButtons.forEach { container.addView(it) }
        }

        // Listeners go on every enum entry, not just currentOptions, so each choice's button is
        // wired regardless of its position.
        AnswerChoice.entries.forEach { choice ->
            getOptionButton(choice)?.setOnClickListener(KeyedTargetEvent(this, 18, choice))
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so no
        // updates arrive while the binding is null.
        viewModel.state.observe(viewLifecycleOwner,
            LiveDataObserver(CallbackDispatcher(3, this)))

        binding?.header?.setOnClickListener(HeardFromClickListener(this, 0))
        // The header and tabs share one listener class and are told apart by the second argument.
        binding?.tabs?.setOnClickListener(HeardFromClickListener(this, 1))
    }

    fun updateSelection(choice: AnswerChoice) {
        // highlight the selected row, clear the rest
        for (choice_ in AnswerChoice.entries) {
            // Choices without a button are skipped, so the whole loop does nothing when the
            // binding is null.
            val button = getOptionButton(choice_) ?: continue
            val isSelected = choice_ == choice
            button.background = if (isSelected) {
                ContextCompat.getDrawable(button.context, 2131231550)
            } else {
                ContextCompat.getDrawable(button.context, 2131231549)
            }
            // Clearing the tint list and mode keeps MaterialButton from recolouring the drawable
            // that was just set.
            button.backgroundTintList = null
            button.backgroundTintMode = null
            button.iconTint = if (isSelected) {
                ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100723))
            } else {
                ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100724))
            }
            // Text colour is the same whether a button is selected or not; only the background,
            // icon tint and stroke change.
            button.setTextColor(ContextCompat.getColor(button.context, 2131100737))
            button.strokeColor = if (isSelected) {
                ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100723))
            } else {
                ColorStateList.valueOf(ContextCompat.getColor(button.context, 2131100784))
            }
        }
    }

    private fun buildCurrentOptions(): List<AnswerChoice> {
        val seedProvider = LazyValueProvider(18)
        val prefs = sharedPreferencesManager.prefs
        // contains is checked instead of relying on the default value, so a stored seed of 0 is
        // reused rather than replaced.
        val seed = if (prefs.contains("OB_HEARD_FROM_SHUFFLE_SEED")) {
            prefs.getLong("OB_HEARD_FROM_SHUFFLE_SEED", 0L)
        } else {
            // The provider is invoked only when no seed is stored; a result that is not a Number
            // makes this cast throw.
            val newSeed = (seedProvider() as Number).toLong()
            // The core-ktx edit block applies by default, so the write finishes asynchronously,
            // but the seed is returned immediately.
            prefs.edit { putLong("OB_HEARD_FROM_SHUFFLE_SEED", newSeed) }
            newSeed
        }
        // Only AnswerChoice elements of the list are kept; the same seed and the same input list
        // always give the same order, so the order is stable across visits.
        val order = SoundKinds.KNOWN_SOUND_KINDS.filterIsInstance<AnswerChoice>().shuffled(Random(seed))
        // OTHER is appended after the shuffle, so it always ends up last.
        return order + AnswerChoice.OTHER
    }

    fun getOptionButton(choice: AnswerChoice): MaterialButton? {
        val binding = binding ?: return null
        // The mapping depends on enum ordinals 0 to 7, so reordering AnswerChoice entries changes
        // which button each choice gets, and an ordinal of 8 or more throws
        // NoWhenBranchMatchedException.
        return (when (choice.ordinal) {
            0 -> binding.actionBar
            1 -> binding.titleView
            2 -> binding.thumbnail
            3 -> binding.scrollArea
            4 -> binding.content
            5 -> binding.avatar
            6 -> binding.caption
            7 -> binding.footer
            else -> throw NoWhenBranchMatchedException()
        }) as MaterialButton?
    }

}
