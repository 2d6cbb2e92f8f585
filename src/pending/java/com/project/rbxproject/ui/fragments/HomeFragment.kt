package com.project.rbxproject.ui.fragments

// Draft of the full HomeFragment, written from its callers in app/ui/callbacks and from
// Hilt_HomeFragment. It replaces src/main/java/.../HomeFragment.kt once the types below are in
// the build (Hilt_HomeFragment and the fragment component from B; the view models; the section
// adapters SectionAdapter and OptionAdapter from IJ; D's repositories). Kept out of the build
// until then.

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.OptionAdapter
import app.analytics.AnalyticsTracker
import app.audio3.MixPlaybackCoordinator
import app.home.model.OnboardingPrefs
import app.mixes.MixRepository
import app.nordeza.ui.NordezaCardBinder
import app.popularity.SoundLibrary
import app.repository.SubscriptionRepository2
import app.sectionlist.SectionAdapter
import app.ui.RecentActivityAdapter
import app.ui.callbacks.HomeLifecycleCollector
import app.viewmodel.BelreniaViewModel
import app.viewmodel.HomeViewModel
import app.viewmodel.MixesViewModel
import com.project.rbxproject.databinding.FragmentHomeBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import recentactivity.RecentActivityRepository

/**
 * The Home tab: one list whose sections (greeting, marketing card, continue listening,
 * recommended beats, newly added beats, premium card, mixes made for you, quote of the day,
 * daily breathing, binaural guide) are adapters joined in [concatAdapter].
 */
class HomeFragment : Hilt_HomeFragment() {

    // Set by Hilt_HomeFragment.inject().
    lateinit var viewAdapterUtility: NordezaCardBinder
    lateinit var subscriptionRepository: SubscriptionRepository2
    lateinit var recentMixesLoader: Any
    lateinit var mixpanelWrapper: AnalyticsTracker
    lateinit var resourceManager: SoundLibrary
    lateinit var sharedPreferencesManager: OnboardingPrefs
    lateinit var recentMixesPresenter: RecentActivityRepository
    lateinit var contentRouter: MixRepository
    lateinit var playbackController: MixPlaybackCoordinator

    // The names some callers use for the injected objects.
    val mixpanel: AnalyticsTracker get() = mixpanelWrapper
    val mixRepository: MixRepository get() = contentRouter
    val mixPlaybackCoordinator: MixPlaybackCoordinator get() = playbackController

    val homeViewModel: HomeViewModel by viewModels()
    val mixesViewModel: MixesViewModel by activityViewModels()
    val recommendViewModel: Lazy<BelreniaViewModel> = activityViewModels()

    var binding: FragmentHomeBinding? = null

    // The sections, in list order.
    lateinit var concatAdapter: ConcatAdapter
    var greetingsAdapter: OptionAdapter? = null
    var marketingAdapter: OptionAdapter? = null
    lateinit var continueListeningTitleAdapter: OptionAdapter
    lateinit var continueListeningAdapter: RecentActivityAdapter
    var recommendedForYouAdapter: SectionAdapter? = null
    var newlyAddedAdapter: SectionAdapter? = null
    lateinit var premiumEffectiveChangeAdapter: OptionAdapter
    var recentlyMadeMixesAdapter: SectionAdapter? = null
    var insightCardAdapter: OptionAdapter? = null
    var belreniaAdapter: OptionAdapter? = null
    lateinit var binauralBeatsGuideAdapter: OptionAdapter

    /** The recommended items last shown, for the click position in analytics. */
    var pendingItems: List<*> = emptyList<Any>()
    var onlineStatus: Boolean = true
    /** Cleared while a tap is handled, so a second tap is ignored until it is set again. */
    var shouldRequestData: Boolean = true
    var isRecentItemOnCooltime: Boolean = false
    /** Set once the continue-listening sections have been put into the list. */
    var isConcatReady: Boolean = false
    /** Set once the daily breathing card has reported itself visible. */
    var isReturning: Boolean = false
    var upgradeStateFlowJob: Job? = null
    var recentItemsStateFlowJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentHomeBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        continueListeningAdapter =
            RecentActivityAdapter(viewAdapterUtility, resourceManager, subscriptionRepository as app.repository.SubscriptionRepository)
        // Continue listening is added in front of the recommended row once there is recent
        // activity (MixesExploreUpdateLambda case 1).
        val adapters = listOfNotNull(
            greetingsAdapter,
            marketingAdapter,
            recommendedForYouAdapter,
            newlyAddedAdapter,
            premiumEffectiveChangeAdapter,
            recentlyMadeMixesAdapter,
            insightCardAdapter,
            belreniaAdapter,
            binauralBeatsGuideAdapter,
        )
        concatAdapter = ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(), adapters)
        binding?.labelView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.labelView?.adapter = concatAdapter
        viewLifecycleOwner.lifecycleScope.launch { HomeLifecycleCollector(this@HomeFragment).collect() }
    }

    override fun onDestroyView() {
        binding?.labelView?.adapter = null
        binding = null
        upgradeStateFlowJob?.cancel()
        recentItemsStateFlowJob?.cancel()
        super.onDestroyView()
    }

    // Still to write from the callers: trackSectionVisible(section, params), buildVariantParams(),
    // requestTermsIfEligible(), onRecentlyAddedClick(beat, section), onMixClick(mix, rail),
    // upgradeCardConfig, offerCardConfig, upgradeCopyEntryTerms, recentActivityViewModel,
    // quotesViewModel, recentMixListener, and the companion members bindPlayIndicator,
    // onRecentItemClick, trackLockedContentClick, trackRecentActivityClick,
    // trackRecentActivityPlayed, trackUnresolvedTap, contentTypeName. The sections are built with
    // HomeItemBinder (kinds 0-8 and the explore card), HomeItemClickHandler and
    // HomeFragmentClickHandler, and the inflaters in app/ui/callbacks (HomeHeaderBindingInflater,
    // HomeMarketingBindingInflater, HomePremiumCardInflater, ...).
}
