package com.project.rbxproject.ui.fragments

import app.callbacks2.DispatchingCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.callbacks.ambienceFilterCoroutine
import app.ui.callbacks.startAmbienceFlowCollection
import app.ui.callbacks.AmbienceSoundsCoroutine
import app.ui.callbacks.runAmbienceSoundsLifecycle
import app.ui.callbacks.AmbienceSoundsObserver
import app.ui.callbacks.AmbienceSoundsStarter
import app.ui.callbacks.ambientSoundCoroutine
import app.ui.callbacks.AmbienceSoundsLoader
import app.ui.callbacks.FunctionObserverAdapter
import app.viewmodel.AmbientViewModel
import app.viewmodel.PlayPageViewModel
import adapters.AmbientItemAdapter
import adapters.ScrollRunnable
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.BottomSheetDialogFragments.MaxAmbientSoundsBottomSheetDialogFragment
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.helper.WrapContentGridLayoutManager
import androidx.viewbinding.ViewBindings
import dagger.hilt.android.AndroidEntryPoint
import app.audio3.MixPlaybackCoordinator
import app.ui.binding.ListLayoutBinding
import java.util.LinkedHashSet
import java.util.Objects
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import androidx.fragment.app.activityViewModels
import app.analytics.AnalyticsTracker
import listeners.AmbientSoundControlListener
import tabs.PremiumTabFragment
import app.popularity.SoundLibrary
import app.repository.SubscriptionRepository

@AndroidEntryPoint
class AmbienceSoundsFragment : Hilt_AmbienceSoundsFragment(), PremiumTabFragment {

    var binding: ListLayoutBinding? = null

    @JvmField var ambientSoundControlListener: AmbientSoundControlListener? = null

    @Inject
    lateinit var mixpanelWrapper: AnalyticsTracker

    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    /**
     * Keeps insertion order and is emptied on every onStop.
     */
    val selectedSoundIds: MutableSet<Any> = LinkedHashSet<Any>()
    val ambientViewModel: AmbientViewModel by activityViewModels()
    val libraryViewModel: PlayPageViewModel by activityViewModels()
    @Inject
    lateinit var mixPlaybackCoordinator: MixPlaybackCoordinator

    var ambientSoundsAdapter: AmbientItemAdapter? = null
    var gridLayoutEnabled: Boolean? = null
    @Inject
    lateinit var resourceManager: SoundLibrary
    @JvmField var ambientItems = ArrayList<AmbientItem>()
    /** Set once the first sound list was shown; later ones wait 3 s (AmbienceSoundsCoroutine). */
    var hasInitializedAmbientCard = false

    /**
     * Called when the fragment attaches to the context, ensuring the activity implements the
     * [AmbientSoundControlListener].
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the listener fails at attach time, with a message
            // naming the context.
            ambientSoundControlListener = context as AmbientSoundControlListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement AmbientSoundControlListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootView: View = inflater.inflate(
            R.layout.list_layout,
            container,
            false
        )
        // missingId is advanced before each lookup, so the exception names the first required view
        // that is absent.
        var missingId = R.id.recyclerList
        val recyclerList = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.recyclerList)
        if (recyclerList != null) {
            missingId = R.id.emptyHintText
            if (ViewBindings.findChildViewById<TextView>(rootView, R.id.emptyHintText) != null) {
                missingId = R.id.emptyHintTitle
                if (ViewBindings.findChildViewById<TextView>(rootView, R.id.emptyHintTitle) != null) {
                    missingId = R.id.parentContainer
                    val parentContainer = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.parentContainer)
                    if (parentContainer != null) {
                        val root = rootView as ConstraintLayout
                        binding = ListLayoutBinding(
                            root,
                            recyclerList,
                            parentContainer,
                            0,
                        )
                        return root
                    }
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * The adapter is detached while the binding still exists. The binding is cleared last, and
     * super runs after all cleanup.
     */
    override fun onDestroyView() {
        binding?.let { binding ->
            binding.recyclerView.adapter = null // Detach adapter
        }
        ambientSoundsAdapter = null
        ambientItems.clear() // Clear list
        binding = null // Null binding last
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // After detach the listener is null, and onCheckboxClicked checks for that before casting.
        ambientSoundControlListener = null
    }
    override fun onStop() {
        super.onStop()

        selectedSoundIds.clear()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        val isPremium = subscriptionRepository.hasProAccess()
        // Check for context before using resources or requireContext() in adapter init
        ambientSoundsAdapter = if (context != null) {
            AmbientItemAdapter(
                emptyList(),
                this,
                this,
                this,
                this,
                this,
                isPremium,
                resourceManager
            )
        } else {
            null
        }

        ambientSoundsAdapter?.clickArrowListener = DispatchingCallback(4, this)

        // Initial setup for RecyclerView based on current setting
        setGridLayout(ambientViewModel.gridLayoutEnabled.value
                ?: false)


        // Observe the layout preference from ViewModel
        ambientViewModel.gridLayoutEnabled.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(AmbienceSoundsObserver(this, 0), 0)
        )

        // Layout setup and the first observer are registered before this check. The coroutines and
        // the remaining observers start only while attached.
        if (context == null) {
            return  // Fragment is detached
        }

        viewLifecycleOwner.lifecycleScope.launch { AmbienceSoundsCoroutine(this@AmbienceSoundsFragment).run() }

        viewLifecycleOwner.lifecycleScope.launch { AmbienceSoundsStarter(this@AmbienceSoundsFragment) }
        viewLifecycleOwner.lifecycleScope.launch { startAmbienceFlowCollection() }
        // The playing sounds tick their rows (the adapter's downloadedIds), as MusicSoundsFlowCollector does for music.
        viewLifecycleOwner.lifecycleScope.launch { ambientViewModel.playingSoundIdsState.collect(app.ui.callbacks.AmbienceSoundsCollector(this@AmbienceSoundsFragment, 0)) }

        viewLifecycleOwner.lifecycleScope.launch { runAmbienceSoundsLifecycle() }


        ambientViewModel.ambientItems.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(AmbienceSoundsObserver(this, 1), 0)
        )


        // Observe error messages from the ViewModel
        ambientViewModel.selectedSoundTag.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(AmbienceSoundsObserver(this, 2), 0)
        )

        // --- Observe pause count from the ViewModel ---
        ambientViewModel.pendingCount.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(AmbienceSoundsObserver(this, 3), 0)
        )

        // resetTick is also read as the active sound count in onCheckboxClicked.
        ambientViewModel.playingCount.observe(
            viewLifecycleOwner,
            FunctionObserverAdapter(AmbienceSoundsObserver(this, 4), 0)
        )
    }

    override fun scrollToTop() {
        binding?.recyclerView?.scrollToPosition(0)
    }

    /**
     * Sets the layout of the content list **and** applies appropriate padding.
     */
    fun setGridLayout(enabled: Boolean) {
        // Returns early when detached, because resources and requireContext are used below.
        if (context == null) {
            return
        }

        // Store layout state
        this.gridLayoutEnabled = enabled

        // --- Determine Padding Based on Layout ---
        val paddingHorizontal: Int
        val paddingTop: Int
        val paddingBottom: Int
        if (enabled) {
            // Grid Layout Padding Values
            paddingTop = resources.getDimensionPixelSize(R.dimen.list_padding_grid_top)
            // The grid bottom padding is dimen_144dp added twice.
            paddingBottom =
                resources.getDimensionPixelSize(R.dimen.dimen_144dp) + resources.getDimensionPixelSize(
                    R.dimen.dimen_144dp
                )
            paddingHorizontal =
                resources.getDimensionPixelSize(R.dimen.list_padding_grid_horizontal)
        } else {
            // List Layout Padding Values
            paddingTop = resources.getDimensionPixelSize(R.dimen.list_padding_list_top)
            paddingBottom =
                resources.getDimensionPixelSize(R.dimen.list_padding_list_bottom)
            // List padding for 1 column
            paddingHorizontal =
                resources.getDimensionPixelSize(R.dimen.list_padding_list_horizontal)
        }

        // --- Apply Padding and Update RecyclerView/Adapter ---
        binding?.let { currentBinding ->
            val recyclerList = currentBinding.recyclerView
            // Both the left and right padding take the horizontal value.
            recyclerList.setPadding(
                paddingHorizontal, paddingTop,
                paddingHorizontal,
                paddingBottom
            )
            recyclerList.adapter = ambientSoundsAdapter

            // Determine the target LayoutManager based on 'enabled' state
            val targetLayoutManager: LinearLayoutManager = if (enabled) {
                // Grid Layout Manager setup
                val spanCount = recyclerList.resources.getDimensionPixelSize(R.dimen.horizontal_card_width)
                WrapContentGridLayoutManager(
                    requireContext(),
                    spanCount
                )
            } else {
                // List Layout Manager setup
                LinearLayoutManager(
                    requireContext()
                )
            }

            recyclerList.layoutManager = targetLayoutManager
            recyclerList.setHasFixedSize(true)
            // With clipping off, items scroll into the padded area instead of being cut at it.
            recyclerList.clipToPadding = false // Keep visual padding effect
        }

        // Update adapter if needed
        ambientSoundsAdapter?.let {
            // The flag is written and the rows are rebound only when compactness actually changes.
            if (it.showAll != enabled) {
                it.showAll =
                    enabled // Use the current 'enabled' flag
                it.notifyItemRangeChanged(0, it.itemCount)
            }
        }

        if (enabled) {
            binding?.let { currentBinding ->
                val recyclerView = currentBinding.recyclerView
                val adapter = ambientSoundsAdapter
                if (adapter != null) {
                    // In grid mode the pool keeps up to 28 recycled views of view type 0.
                    recyclerView.recycledViewPool.setMaxRecycledViews(0, 28)
                    val scrollCounter = Ref.IntRef()
                    // Posted so it runs after the current layout pass. Every call gets a fresh
                    // counter.
                    recyclerView.post(ScrollRunnable(scrollCounter, recyclerView, adapter, 0))
                }
            }
        }
        // Runs on every call, so each layout switch starts another job on the Default dispatcher.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) { AmbienceSoundsLoader(this@AmbienceSoundsFragment, null).load() }
    }

    fun trackVisibleSounds() {
        val filter = ambientViewModel.selectedSoundTag.value
        ambientItems.size
        ambientItems.take(3).forEachIndexed { _, item ->
            item.getmTextTitle()
            val tags = item.tags
            item.isNewItem
            Objects.toString(tags)
        }
        // The error value is read on the calling thread and then handed to the background job.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) { ambienceFilterCoroutine(filter) }
    }

    /**
     * Handles a change in the state of an ambient sound checkbox.
     *
     * @param isChecked True if the checkbox is being checked, false if it's being unchecked.
     * @param isAtMax A boolean indicating whether the maximum number of allowed sounds has been reached.
     * @param soundID A unique identifier of the ambient sound being interacted with.
     * @param ambientItemPosition The original position of the corresponding AmbientItem.
     */
    fun onCheckboxClicked(
        isChecked: Boolean,
        isAtMax: Boolean,
        soundID: String?,
        ambientItemPosition: Int,
    ) {
        // A null id is logged and ignored before any playback is interrupted.
        if (soundID == null) {
            Log.w("AmbienceSoundsFragment", "soundID is null, cannot process checkbox click")
            return
        }

        // Interrupt ALL active sessions after change
        mixPlaybackCoordinator.stopAll()

        // Read the current count of active sounds
        val currActiveSounds = Ref.IntRef()
        // A missing count is treated as 0. It is wrapped in a Ref so the launched coroutine can
        // update the same value.
        currActiveSounds.element = ambientViewModel.playingCount.value ?: 0

        // Playback starts only when the count is 15 or less, so a 16th sound can still start.
        // Above that, the click is ignored without any message.
        if (isChecked) {
            // --- Start Playback ---
            if (currActiveSounds.element <= 15) {
                // The item is matched by originalPosition, not by list index. If nothing matches,
                // nothing is launched.
                val ambientItem = ambientViewModel.ambientItems.value
                    ?.firstOrNull { it.originalPosition == ambientItemPosition }
                // Launch coroutine to attempt playback
                ambientItem?.let { item ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        ambientSoundCoroutine(
                            soundID,
                            this@AmbienceSoundsFragment,
                            ambientItemPosition,
                            item,
                            currActiveSounds,
                        )
                    }
                }
            }
        } else {
            // --- Stop Playback or Handle Max State ---
            if (!isAtMax) {
                // Normal case: Unchecking a playing checkbox
                if (ambientSoundControlListener != null) {
                    (ambientSoundControlListener as MainActivity).onTabSelected(
                        ambientItemPosition
                    )
                }


                // Below the max, the host is told the position, playback stops, and the count
                // drops by one (3 becomes 2) and is written back.
                ambientViewModel.stopPlayback(ambientItemPosition, null)


                // Update UI state (checkbox state)
                currActiveSounds.element--
                ambientViewModel.playingCount.value = currActiveSounds.element
                // This keeps the library view model's request count in step with the stopped
                // sound.
                libraryViewModel.decrementActiveRequests()
            } else {
                // At the max limit: show a message
                val modalBottomSheet: MaxAmbientSoundsBottomSheetDialogFragment =
                    MaxAmbientSoundsBottomSheetDialogFragment()
                // At the max, unchecking shows the bottom sheet under this tag instead of stopping
                // playback.
                modalBottomSheet.show(
                    childFragmentManager,
                    "maxAmbSoundsBottomSheet"
                )
            }
        }
    }



    fun onLockedItemClicked(soundId: String) {
        // A host other than MainActivity makes this click do nothing.
        val activity = activity as? MainActivity
        activity?.showPremiumGate(
            "Ambient Fragment",
            "Locked ambient item Ambience",
            "Locked ambient item: Ambience $soundId",
            "content_lock",
            soundId,
            "ambient"
        )
    }
}
