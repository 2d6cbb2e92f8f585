package com.project.rbxproject.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.consent.TaggedHolder
import app.home.model.OnboardingPrefs
import app.nordeza.ui.NordezaCardBinder
import app.popularity.SoundLibrary
import app.viewmodel.ExploreViewModel
import app.viewmodel.PlayPageViewModel
import app.repository.SubscriptionRepository2
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.navigation.NavigationUtil
import app.viewmodel.BelreniaViewModel
import com.project.rbxproject.R
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.RecyclerView
import app.copy.PaywallCopy
import app.sound.model.BelreniaDataItem
import app.sound.model.BelreniaType
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.databinding.FragmentExploreBinding
import android.view.ViewGroup as Parent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import app.sectionlist.SectionAdapter
import app.ui.binding.ProfileCardBinding
import app.ui.callbacks.ExploreFragmentHandler
import app.ui.callbacks.ExploreItemBinder
import app.ui.callbacks.ExploreItemBinder2
import app.ui.callbacks.InsightCardBindingInflater
import app.ui.callbacks.TitleAndViewAllTvInflater3
import app.ui.callbacks.VerticalNordezaInflater2
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.StateFlow
import app.ui.binding.HorizontalNordezaItemBinding
import adapters.FeaturePreviewAdapter
import adapters.PracticeCardAdapter
import android.content.Context
import app.belrenia.BelreniaCatalog
import app.copy.CopyScreen
import app.copy.UpgradeCopyManager
import app.sound.model.FeatureItem
import app.ui.callbacks.ExploreBindingAction
import app.ui.callbacks.ExploreFragmentProvider
import app.ui.callbacks.mixesViewModel

/**
 * The Explore tab: one list whose sections (mixes, insights, ambient sounds, breathing
 * catalogue) are adapters joined in [concatAdapter].
 */
class ExploreFragment : Hilt_ExploreFragment() {

    lateinit var sharedPreferencesManager: OnboardingPrefs
    lateinit var subscriptionRepository: SubscriptionRepository2
    lateinit var viewAdapterUtility: NordezaCardBinder
    lateinit var resourceManager: SoundLibrary
    lateinit var mixpanelWrapper: AnalyticsTracker
    lateinit var upgradeCopyEntryTerms: TaggedHolder

    /** Made by the DI view-model factory of [Hilt_ExploreFragment]; the explore section collectors read it. */
    val exploreViewModel: ExploreViewModel by viewModels()

    /** The player's view model, shared with the activity (a tapped beat plays through it). */
    val playPageViewModel: PlayPageViewModel by activityViewModels()

    /** The sections already reported as seen, so each is reported once per view. */
    val loggedSections = mutableSetOf<String>()

    var binding: FragmentExploreBinding? = null
    var concatAdapter: ConcatAdapter? = null

    val belreniaViewModel: BelreniaViewModel by activityViewModels()

    /** The curated mixes row and the jump-into-a-mix row (section adapters); both rebind on a forced refresh. */
    var mixAdapter: RecyclerView.Adapter<*>? = null
    var jumpIntoAMixAdapter: RecyclerView.Adapter<*>? = null

    /** The breathing catalogue row and the binaural beats guide row. */
    lateinit var belreniaAdapter: RecyclerView.Adapter<*>
    lateinit var binauralBeatsGuideAdapter: adapters.OptionAdapter

    /** The upgrade copy of the breathing unlock button. */
    lateinit var paywallCopy: PaywallCopy

    /** False while a tapped mix is being started, so further taps wait. */
    var mixClickEnabled = true

    /** The same flag under the name ExploreJumpIntoMixAction sets once the tapped mix has started. */
    var isFirstBeatTap: Boolean
        get() = mixClickEnabled
        set(value) { mixClickEnabled = value }

    /** The player's view model as ExploreJumpIntoMixAction reaches it (the delegate of [playPageViewModel]'s kind). */
    val hostViewModel: Lazy<PlayPageViewModel> = activityViewModels()

    /** Plays a tapped beat and reports it under [source]; a locked beat without Pro opens the paywall instead, as the beat library's list does. */
    fun onNordezaClicked(item: NordezaDataObject, source: String) {
        mixpanelWrapper.trackEvent("content_clicked", mapOf("source_surface" to "explore", "section" to source, "content_id" to item.id))
        if (item.isLocked && !subscriptionRepository.hasProAccess()) {
            (activity as? com.project.rbxproject.MainActivity)?.showPremiumGate("Explore Fragment", source, "Locked beat: " + item.title, "content_lock", item.id, "beat")
            return
        }
        viewLifecycleOwner.lifecycleScope.launch { playPageViewModel.playNordezaObject(item) }
    }

    /** Opens the beat search on [category], titled [title]. */
    fun openSearch(title: String, category: String, view: View) {
        resetSearchTransitions()
        // The search opens on the tile's word; SearchBeatLibraryFragment reads these two arguments.
        navigateToSearchFragment(requireActivity(), androidx.core.os.bundleOf("initialQuery" to title, "presetGoal" to category))
    }

    /** Clears the transitions a search left, before leaving this screen. */
    fun resetSearchTransitions() {
        exitTransition = null
        reenterTransition = null
    }

    /** Runs before any feature navigation. */
    fun prepareNavigation() = resetSearchTransitions()

    /** Reports a tap on a breathing item, [isLocked] or not. */
    fun trackBelreniaClick(item: BelreniaDataItem, isLocked: Boolean) {
        mixpanelWrapper.trackEvent("belrenia_clicked", mapOf("source_surface" to "explore", "belrenia" to item.analyticsTitle, "locked" to isLocked))
    }

    /** Opens the breathing player on [type]. */
    fun applyBelreniaType(type: BelreniaType) {
        belreniaViewModel.pattern = type.name
        val exercise = app.belrenia.BelreniaCatalog().items.first { it.belreniaType == type }
        belreniaViewModel.sequences.value = exercise.sequences
        belreniaViewModel.selectedExercise.value = exercise
        NavigationUtil.navigateTo(findNavController(), R.id.BelreniaPlayPageFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentExploreBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Made with the view: its init starts loading the explore sections.
        exploreViewModel
        // The mixes, shared with the activity (ExploreFragmentHandler kind 5 checks a tapped mix against them): made
        // with the view, its init fetches the mixes that the jump-into-a-mix row shows.
        mixesViewModel
        // The rows through the explore binders and handler: the top beats (ranked cards), jump into a mix, insights.
        val topBeats = section(ExploreItemBinder(this, -1), ExploreItemBinder2(this, -1), VerticalNordezaInflater2, ExploreFragmentHandler(this, 0), "explore_top_5")
        val mixes = section(ExploreItemBinder(this, 9), ExploreItemBinder2(this, 3), ProfileCardBinding::inflate, ExploreFragmentHandler(this, 5), "explore_jump_into_a_mix")
        val insights = section(ExploreItemBinder(this, 14), ExploreItemBinder2(this, 5), InsightCardBindingInflater, { _: Any? -> Unit }, "explore_insights")
        jumpIntoAMixAdapter = mixes
        // The feature tiles (beats, breathing, mixes, tracks, insights, guides): bound by ExploreItemBinder kind 12, opened by ExploreFragmentHandler kind 9.
        val header = FeaturePreviewAdapter<FeatureItem>(ExploreItemBinder(this, -1), ExploreItemBinder(this, 12), ExploreFragmentHandler(this, 9), exploreViewModel)
        header.submitList(exploreViewModel.headerState.value.values.toList())
        // The breathing catalogue card: ExploreBindingAction kind 0 binds each exercise, ExploreItemBinder kind 15 starts one, ExploreFragmentHandler kind 7 words the locked button.
        paywallCopy = UpgradeCopyManager.resolveCopy(requireContext(), CopyScreen.EXPLORE_BELRENIA)
        @Suppress("UNCHECKED_CAST")
        belreniaAdapter = PracticeCardAdapter(exploreViewModel.selectedIndex, ExploreBindingAction(0, this) as (ViewBinding, BelreniaDataItem, Int, ViewGroup) -> Unit,
            ExploreItemBinder(this, 15) as (BelreniaDataItem, Boolean) -> Unit, ExploreFragmentProvider(this, 0), ExploreFragmentHandler(this, 7) as (Context) -> CharSequence)
            .also { it.items = BelreniaCatalog().items }
        // The beat categories: each header (ExploreItemBinder's section kinds) opens the search on its word through its
        // view-all link (ExploreCategoryClickListener), each row plays a tapped beat (ExploreFragmentHandler).
        val categories = listOf(
            category(exploreViewModel.sleepBeatsFlow, R.string.sleep, 11, 6, "explore_fall_asleep"),
            category(exploreViewModel.focusBeatsFlow, R.string.focus, 20, 12, "explore_find_your_focus"),
            category(exploreViewModel.meditationBeatsFlow, R.string.meditate, 18, 11, "explore_practice_meditation"),
            category(exploreViewModel.healBeatsFlow, R.string.heal, 4, 2, "explore_healing_and_recovery"),
            category(exploreViewModel.moodBeatsFlow, R.string.mood, 7, 3, "explore_uplift_your_mood"),
            category(exploreViewModel.mindBeatsFlow, R.string.mind, 25, 14, "explore_mind"),
            category(exploreViewModel.bodyBeatsFlow, R.string.body, 21, 15, "explore_body"),
            category(exploreViewModel.releaseBeatsFlow, R.string.release, 2, 1, "explore_release"),
            category(exploreViewModel.spiritBeatsFlow, 2132017459, 16, 10, "explore_spirit"),
            category(exploreViewModel.pureToneBeatsFlow, 2132017458, 23, 13, "explore_solfeggio_pure_tones"),
        )
        val adapter = ConcatAdapter(header, topBeats, mixes, belreniaAdapter, insights, *categories.map { it.second }.toTypedArray())
        concatAdapter = adapter
        binding?.labelView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.labelView?.adapter = adapter
        // Each row shows its list once loaded (an empty list hides it); the titles of the first three are hidden strings, left out.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { exploreViewModel.topRankedBeatsFlow.filterNotNull().collect { topBeats.submitList(if (it.isEmpty()) emptyList() else listOf(it)) } }
                launch { exploreViewModel.mixesWithAccessState.filterNotNull().collect { mixes.submitList(if (it.first.isEmpty()) emptyList() else listOf(it.first)) } }
                launch { exploreViewModel.insightsState.filterNotNull().collect { insights.submitList(if (it.first.isEmpty()) emptyList() else listOf(it.first)) } }
                // A category's row comes under its header, the search's word for it.
                for ((title, row, beats) in categories) launch { beats.filterNotNull().collect { row.submitList(if (it.isEmpty()) emptyList() else listOf(getString(title), it)) } }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun section(title: Any, bind: (ViewBinding, Any?, Int) -> Any?, inflate: (LayoutInflater, Parent, Boolean) -> ViewBinding, onClick: (Any?) -> Any?, key: String) =
        SectionAdapter(true, title as (ViewBinding?, String?) -> Any?, bind, TitleAndViewAllTvInflater3, inflate, onClick, key,
            headerBinder = null, headerInflater = null, footerBinder = null)

    /** A beat category's section: its header bound by ExploreItemBinder [headerKind], its beats played by ExploreFragmentHandler [clickKind]. */
    private fun category(beats: StateFlow<List<NordezaDataObject>?>, title: Int, headerKind: Int, clickKind: Int, key: String) =
        Triple(title, section(ExploreItemBinder(this, headerKind), ExploreItemBinder2(this, 0), HorizontalNordezaItemBinding::inflate, ExploreFragmentHandler(this, clickKind), key), beats)

    /** Reports [section] as seen the first time it shows. */
    fun trackSectionVisible(section: String) {
        if (loggedSections.add(section)) {
            mixpanelWrapper.trackEvent("content_section_visible", mapOf("source_surface" to "explore", "section" to section))
        }
    }

    /** True while the screen has its views. */
    fun isFragmentReady(): Boolean = binding != null

    override fun onDestroyView() {
        binding?.labelView?.adapter = null
        binding = null
        super.onDestroyView()
    }
}
