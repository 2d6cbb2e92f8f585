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
        // The rows: a beat row as the home rows bind it, a mix card; taps go to the home click handler.
        val recommended = section({ b, item -> viewAdapterUtility.bindNordezaRow(b as HorizontalNordezaItemBinding, (item as Beat).beat) },
            HorizontalNordezaItemBinding::inflate, HomeFragmentClickHandler(this, 3), "home_recommended")
        val newlyAdded = section({ b, item -> viewAdapterUtility.bindNordezaRow(b as HorizontalNordezaItemBinding, item as NordezaDataObject) },
            HorizontalNordezaItemBinding::inflate, HomeFragmentClickHandler(this, 1), "home_recently_added")
        val mixes = section({ b, item -> viewAdapterUtility.bindMixCard(b as ProfileCardBinding, item as MixWithComponents) },
            ProfileCardBinding::inflate, HomeFragmentClickHandler(this, 2), "home_mixes")
        recommendedForYouAdapter = recommended
        newlyAddedAdapter = newlyAdded
        recentlyMadeMixesAdapter = mixes
        val adapter = ConcatAdapter(recommended, newlyAdded, mixes)
        concatAdapter = adapter
        binding?.labelView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.labelView?.adapter = adapter
        // Each row shows its list once loaded (an empty list hides it); the section titles are hidden strings, left out.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { homeViewModel.recommendedItems.filterNotNull().collect { pendingItems = it; recommended.submitList(if (it.isEmpty()) emptyList() else listOf(it)) } }
                launch { homeViewModel.newBeats.filterNotNull().collect { newlyAdded.submitList(if (it.isEmpty()) emptyList() else listOf(it)) } }
                launch { homeViewModel.liveMixes.collect { mixes.submitList(if (it.isEmpty()) emptyList() else listOf(it.toList())) } }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun section(bind: (ViewBinding, Any?) -> Unit, inflate: (LayoutInflater, Parent, Boolean) -> ViewBinding, onClick: (Any) -> Unit, key: String) =
        SectionAdapter(true, { _, _ -> Unit }, { b, item, _ -> bind(b, item) }, TitleAndViewAllTvInflater3, inflate,
            onClick as (Any?) -> Any?, key, headerBinder = null, headerInflater = null, footerBinder = null)

    override fun onDestroyView() {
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
