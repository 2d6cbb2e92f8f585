package com.project.rbxproject.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.audio3.MixPlaybackCoordinator
import app.consent.TaggedHolder
import app.home.model.OnboardingPrefs
import app.repository.MixRepository
import app.nordeza.ui.NordezaCardBinder
import app.popularity.SoundLibrary
import app.repository.SubscriptionRepository2
import app.sound.model.Quote
import app.ui.binding.HomeQuoteBinding
import androidx.viewbinding.ViewBinding
import app.viewmodel.HomeViewModel
import com.project.rbxproject.databinding.FragmentHomeBinding
import recentactivity.RecentActivityRepository
import android.view.ViewGroup as Parent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.sectionlist.SectionAdapter
import app.sound.model.Beat
import app.sound.model.MixWithComponents
import app.ui.binding.HorizontalNordezaItemBinding
import app.ui.binding.ProfileCardBinding
import app.ui.callbacks.HomeFragmentClickHandler
import app.ui.callbacks.TitleAndViewAllTvInflater3
import app.ui.callbacks.recentlyMadeMixesAdapter
import com.project.rbxproject.Data.NordezaDataObject
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import adapters.OptionAdapter
import androidx.fragment.app.activityViewModels
import app.copy.CopyScreen
import app.copy.UpgradeCopyManager
import app.repository.SubscriptionRepository
import app.ui.RecentActivityAdapter
import app.ui.callbacks.HomeHeaderBindingInflater
import app.ui.callbacks.HOME_BELRENIA_INFLATER
import app.ui.callbacks.HomeItemBinder
import app.ui.callbacks.HomeItemClickHandler
import app.ui.callbacks.HomeMarketingBindingInflater
import app.ui.callbacks.HomePremiumCardInflater
import app.ui.callbacks.InsightCardBindingInflater
import app.viewmodel.BelreniaViewModel
import kotlinx.coroutines.Job
import model.PremiumContentItem

/**
 * The Home tab: one list whose sections (greeting, recommended beats, mixes, quote of the day,
 * recent activity, upgrade card) are adapters joined in [concatAdapter].
 */
class HomeFragment : Hilt_HomeFragment() {

    lateinit var sharedPreferencesManager: OnboardingPrefs
    lateinit var subscriptionRepository: SubscriptionRepository2
    lateinit var viewAdapterUtility: NordezaCardBinder
    lateinit var recentMixesLoader: TaggedHolder
    lateinit var mixpanelWrapper: AnalyticsTracker
    lateinit var resourceManager: SoundLibrary
    lateinit var recentMixesPresenter: RecentActivityRepository
    lateinit var contentRouter: MixRepository
    lateinit var playbackController: MixPlaybackCoordinator
    lateinit var offerCardConfig: app.copy.PaywallCopy

    /** Made by the DI view-model factory of [Hilt_HomeFragment]; the Home section collectors read it. */
    val homeViewModel: HomeViewModel by viewModels()

    var binding: FragmentHomeBinding? = null
    var concatAdapter: ConcatAdapter? = null

    // The names some callers use for the injected objects.
    val mixpanel: AnalyticsTracker get() = mixpanelWrapper
    val upgradeCopyEntryTerms: TaggedHolder get() = recentMixesLoader
    /** The copy of the upgrade card; set with the view. */
    lateinit var upgradeCardConfig: app.copy.PaywallCopy
    val recommendViewModel: Lazy<BelreniaViewModel> = activityViewModels()

    /** The sections bound by [HomeItemBinder]: greeting, recent activity, upgrade card, quote of the day. */
    var greetingsAdapter: OptionAdapter? = null
    var continueListeningAdapter: RecentActivityAdapter? = null
    var premiumEffectiveChangeAdapter: OptionAdapter? = null
    var insightCardAdapter: OptionAdapter? = null
    /** The limited-offer card (HomeItemBinder kind 1), shown from [HomeViewModel.marketingCard]. */
    var marketingAdapter: OptionAdapter? = null
    /** The daily breathing card (HomeItemBinder kind 7), shown from [HomeViewModel.dailyBelrenia]. */
    var belreniaAdapter: OptionAdapter? = null
    /** The binaural beats guide (HomeClickListener 2 removes it); not built here. */
    lateinit var binauralBeatsGuideAdapter: OptionAdapter
    /** The offer and upgrade cards' terms collectors; a rebind cancels the earlier one. */
    var upgradeStateFlowJob: Job? = null
    var recentItemsStateFlowJob: Job? = null
    /** Set once the daily breathing card has reported itself visible. */
    var isReturning: Boolean = false
    private val loggedSections = HashSet<String>()

    /** The recommended beats and the newly added beats (the mixes row is [recentlyMadeMixesAdapter]). */
    var recommendedForYouAdapter: SectionAdapter? = null
    var newlyAddedAdapter: SectionAdapter? = null

    /** The quote of the day and the volume level the insights screen hands the page it shows. */
    var quoteOfDay: Quote? = null
    var volumeLevel = 0f

    /** The recommended items last shown, for the click position in analytics. */
    var pendingItems: List<*> = emptyList<Any>()
    /** Cleared while a tap is handled, so a second tap is ignored until it is set again. */
    var shouldRequestData: Boolean = true

    fun updateQuote(quote: Quote?) {
        quoteOfDay = quote
    }

    fun updateVolumeIcon(value: Float) {
        volumeLevel = value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentHomeBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Made with the view: its init starts loading the recommended beats.
        homeViewModel
        upgradeCardConfig = UpgradeCopyManager.resolveCopy(requireContext(), CopyScreen.HOME_UPGRADE_CARD)
        offerCardConfig = UpgradeCopyManager.resolveCopy(requireContext(), CopyScreen.HOME_OFFER_CARD)
        // The rows: beats and mix cards bound by HomeItemClickHandler, the single cards by HomeItemBinder; taps go to the home click handler.
        val beatRow = HomeItemClickHandler(this, 0)
        val recommended = section(HomeItemBinder(this, 0), { b, item, position -> beatRow(b, (item as Beat).beat, position) },
            HorizontalNordezaItemBinding::inflate, HomeFragmentClickHandler(this, 3), "home_recommended")
        val newlyAdded = section(HomeItemBinder(this, 2), beatRow,
            HorizontalNordezaItemBinding::inflate, HomeFragmentClickHandler(this, 1), "home_recently_added")
        val mixes = section(HomeItemBinder(this, 0), HomeItemClickHandler(this, 1),
            ProfileCardBinding::inflate, HomeFragmentClickHandler(this, 2), "home_mixes")
        val greeting = OptionAdapter(HomeItemBinder(this, 8), HomeHeaderBindingInflater, null)
        val recent = RecentActivityAdapter(viewAdapterUtility, resourceManager, subscriptionRepository as SubscriptionRepository)
        recent.styleConfig = HomeFragmentClickHandler(this, 0)
        val upgradeCard = OptionAdapter(HomeItemBinder(this, 6), HomePremiumCardInflater, null)
        val quote = OptionAdapter(HomeItemBinder(this, 4), InsightCardBindingInflater, null)
        val marketing = OptionAdapter(HomeItemBinder(this, 1), { i, p, a -> HomeMarketingBindingInflater(i, p, a) }, null)
        val belrenia = OptionAdapter(HomeItemBinder(this, 7), { i, p, a -> HOME_BELRENIA_INFLATER(i, p, a) }, null)
        marketingAdapter = marketing
        belreniaAdapter = belrenia
        greetingsAdapter = greeting
        continueListeningAdapter = recent
        recommendedForYouAdapter = recommended
        newlyAddedAdapter = newlyAdded
        premiumEffectiveChangeAdapter = upgradeCard
        recentlyMadeMixesAdapter = mixes
        insightCardAdapter = quote
        val adapter = ConcatAdapter(greeting, marketing, recent, recommended, newlyAdded, upgradeCard, mixes, quote, belrenia)
        concatAdapter = adapter
        binding?.labelView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.labelView?.adapter = adapter
        greeting.showItem(homeViewModel.greetingState.value)
        // The upgrade card is for a listener without Pro access.
        if (!subscriptionRepository.hasProAccess()) upgradeCard.showItem(PremiumContentItem())
        // Each row shows its list once loaded (an empty list hides it); the section titles are hidden strings, left out.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { homeViewModel.recommendedItems.filterNotNull().collect { pendingItems = it; recommended.submitList(if (it.isEmpty()) emptyList() else listOf(it)) } }
                launch { homeViewModel.newBeats.filterNotNull().collect { newlyAdded.submitList(if (it.isEmpty()) emptyList() else listOf(it)) } }
                launch { homeViewModel.liveMixes.collect { mixes.submitList(if (it.isEmpty()) emptyList() else listOf(it.toList())) } }
                launch { homeViewModel.recentActivityState.filterNotNull().collect { recent.items = it; recent.notifyDataSetChanged() } }
                // As the first commit's HomeFragmentUpdater kind 2: an item is shown, none resets to the placeholder.
                launch { homeViewModel.marketingCard.collect { if (it != null) marketing.showItem(it) else marketing.resetToPlaceholder() } }
                // As the first commit's HomeFragmentUpdater kind 0: today's breathing exercise.
                launch { homeViewModel.dailyBelrenia.collect { belrenia.showItem(it) } }
                launch { homeViewModel.quoteUiState.filterNotNull().collect { if (it.quote != null) quote.showItem(it) else quote.resetToPlaceholder() } }
            }
        }
    }

    /** Sends a home section's visibility once per view. */
    fun trackSectionVisible(section: String, params: Map<String, Any?>) {
        if (loggedSections.add(section)) {
            mixpanelWrapper.trackEventWithProperties("content_section_visible", mapOf("source_surface" to "home", "section" to section) + params)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun section(title: (ViewBinding, Any) -> Unit, bind: (ViewBinding, Any, Int) -> Unit, inflate: (LayoutInflater, Parent, Boolean) -> ViewBinding, onClick: (Any) -> Unit, key: String) =
        SectionAdapter(true, title as (ViewBinding?, String?) -> Any?, bind as (ViewBinding, Any?, Int) -> Any?, TitleAndViewAllTvInflater3, inflate,
            onClick as (Any?) -> Any?, key, headerBinder = null, headerInflater = null, footerBinder = null)

    override fun onDestroyView() {
        upgradeStateFlowJob?.cancel()
        recentItemsStateFlowJob?.cancel()
        loggedSections.clear()
        binding?.labelView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    companion object {
        /** Shows the like state and count of the home quote card. */
        @JvmStatic
        fun bindPlayIndicator(binding: ViewBinding, fragment: HomeFragment, isLiked: Boolean, likeCount: Int) {
            val card = binding as? HomeQuoteBinding ?: return
            fragment.viewAdapterUtility.bindLikeCount(card.likeButton, card.likeCountTextView, isLiked, likeCount)
        }
    }
}
