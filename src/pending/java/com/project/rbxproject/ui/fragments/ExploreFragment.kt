package com.project.rbxproject.ui.fragments

// Draft of the full ExploreFragment, written from its callers in app/ui/callbacks and from
// Hilt_ExploreFragment. It replaces src/main/java/.../ExploreFragment.kt once the types below are
// in the build (Hilt_ExploreFragment and the fragment component from B; ExploreViewModel and the
// activity view models; OptionAdapter, SectionAdapter and NordezaCardBinder from IJ). Kept out of
// the build until then.

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.OptionAdapter
import app.analytics.AnalyticsTracker
import app.home.model.OnboardingPrefs
import app.nordeza.ui.NordezaCardBinder
import app.popularity.SoundLibrary
import app.repository.SubscriptionRepository2
import app.sectionlist.SectionAdapter
import app.viewmodel.ExploreViewModel
import app.viewmodel.MixesViewModel
import app.viewmodel.PlayPageViewModel
import com.project.rbxproject.databinding.FragmentExploreBinding

/**
 * The Explore tab: one list whose sections (top beats, jump into a mix, insights, daily breathing,
 * the beat categories, the binaural guide) are adapters joined in [concatAdapter].
 */
class ExploreFragment : Hilt_ExploreFragment() {

    // Set by Hilt_ExploreFragment.inject().
    lateinit var viewAdapterUtility: NordezaCardBinder
    lateinit var subscriptionRepository: SubscriptionRepository2
    lateinit var pendingUiState: SoundLibrary
    lateinit var sharedPreferencesManager: OnboardingPrefs
    lateinit var mixpanelWrapper: AnalyticsTracker
    lateinit var upgradeCopyEntryTerms: Any

    /** The name the collectors use for the sound library. */
    val resourceManager: SoundLibrary get() = pendingUiState

    val exploreViewModel: ExploreViewModel by viewModels()
    val mixesViewModel: MixesViewModel by activityViewModels()
    val playPageViewModel: PlayPageViewModel by activityViewModels()
    val hostViewModel: Lazy<PlayPageViewModel> = activityViewModels()

    var binding: FragmentExploreBinding? = null

    lateinit var concatAdapter: ConcatAdapter
    lateinit var belreniaAdapter: OptionAdapter
    lateinit var binauralBeatsGuideAdapter: OptionAdapter
    var jumpIntoAMixAdapter: SectionAdapter? = null
    var mixAdapter: SectionAdapter? = null

    /** Cleared while a mix tap is handled, so a second tap waits for the first. */
    var mixClickEnabled: Boolean = true
    var isFirstBeatTap: Boolean = false
    var isFragmentReady: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentExploreBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.labelView?.layoutManager = LinearLayoutManager(requireContext())
        binding?.labelView?.adapter = concatAdapter
        isFragmentReady = true
    }

    override fun onDestroyView() {
        isFragmentReady = false
        binding?.labelView?.adapter = null
        binding = null
        super.onDestroyView()
    }

    // Still to write from the callers: building the sections (ExploreItemBinder,
    // ExploreItemBinder2, ExploreBindingAction and the inflaters in app/ui/callbacks), paywallCopy,
    // upgradeCopyVariant, onNordezaClicked(item, section), openSearch(title, tag, view),
    // resetSearchTransitions(), prepareNavigation(), applyBelreniaType(...), trackBelreniaClick(...),
    // trackSectionVisible(section), showMixAddedCallout(...), and the collectors started from
    // exploreFragmentLifecycleJob / BinauralBeatsGuideLoadJob.
}
