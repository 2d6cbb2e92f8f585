/*
 * Shows the music sounds list for the host activity, backed by the activity-scoped
 * AmbientViewModel. onCreateView builds the binding by hand, and onViewCreated creates the adapter
 * with this fragment as every listener, applies the list or grid mode, and subscribes observers
 * and coroutines tied to the view lifecycle. Checkbox taps come back through
 * onSoundCheckboxClicked, which reads and writes the shared playingCount and hands playback work
 * to the view model and helper actions. The binding, adapter and cached list exist only between
 * onCreateView and onDestroyView.
 */
package com.project.rbxproject.ui.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import adapters.MusicSoundsAdapter
import adapters.DeferredRecyclerRunnable
import app.analytics.AnalyticsTracker
import app.ui.binding.ListLayoutBinding
import app.ui.callbacks.FunctionObserverAdapter
import app.ui.callbacks.musicPopularLoader
import app.ui.callbacks.MusicSoundsFlowCollector
import app.ui.callbacks.MusicSoundsLifecycleCoroutine
import app.ui.callbacks.MusicSoundsLifecycleCoroutine2
import app.ui.callbacks.musicSoundsLifecycleCoroutine3
import app.ui.callbacks.MusicSoundsLoadCoroutine
import app.ui.callbacks.MusicSoundsObserver
import app.ui.callbacks.MusicSoundsSelectionAction
import com.project.rbxproject.BottomSheetDialogFragments.MaxAmbientSoundsBottomSheetDialogFragment
import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.MainActivity
import com.project.rbxproject.R
import com.project.rbxproject.helper.WrapContentGridLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import java.util.Objects
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.AmbientSoundControlListener
import tabs.PremiumTabFragment
import app.audio3.MixPlaybackCoordinator
import app.popularity.SoundLibrary
import app.repository.SubscriptionRepository
import app.viewmodel.AmbientViewModel
import app.viewmodel.PlayPageViewModel

@AndroidEntryPoint
class MusicSoundsFragment : Hilt_MusicSoundsFragment(), PremiumTabFragment {
    /**
     * Scoped to the host activity, so its LiveData, such as the items, the counts and the grid
     * flag, outlives this fragment's view and is the same instance for any fragment of that
     * activity.
     */
    val viewModel: AmbientViewModel by activityViewModels()

    val subscriptionViewModel: PlayPageViewModel by activityViewModels()
    /**
     * Non-null only between onCreateView and onDestroyView; every use in this class goes through a
     * null check, so calls made after the view is gone do nothing.
     */
    var binding: ListLayoutBinding? = null
    /**
     * Handed to adapter.updateItems when the layout mode flips and the adapter has a limit;
     * cleared when the view is destroyed.
     */
    var currentAmbientSounds: ArrayList<AmbientItem> = ArrayList()
    var ambientAdapter: MusicSoundsAdapter? = null
    /**
     * Set to the host in onAttach and cleared in onDetach; onSoundCheckboxClicked casts it to
     * MainActivity.
     */
    var ambientSoundControlListener: AmbientSoundControlListener? = null
    @Inject
    lateinit var resourceManager: SoundLibrary
    @Inject
    lateinit var mixPlaybackCoordinator: MixPlaybackCoordinator
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
    /**
     * Stays null until applyLayoutMode first runs with a context, then holds the last mode
     * applied.
     */
    var isGridLayout: Boolean? = null
    @Inject
    lateinit var subscriptionRepository: SubscriptionRepository

    /**
     * Fails fast when the host does not implement AmbientSoundControlListener, so later code can
     * rely on having the listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is AmbientSoundControlListener) {
            throw ClassCastException("$context must implement AmbientSoundControlListener")
        } else {
            this.ambientSoundControlListener = context
        }
    }

    /**
     * Each required child is looked up by ID, and a missing one raises a NullPointerException
     * naming the resource instead of failing later on first use.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.list_layout, container, false)

        val idRecyclerView = R.id.recyclerList
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, idRecyclerView)
        if (recyclerView == null) {
            val missingId = rootView.resources.getResourceName(idRecyclerView)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        // Both hint TextViews must exist in the layout, although only the RecyclerView and
        // parentContainer are passed to the binding.
        val idLeftPremiumIcon = R.id.emptyHintText
        val leftPremiumIcon = ViewBindings.findChildViewById<TextView>(rootView, idLeftPremiumIcon)
        if (leftPremiumIcon == null) {
            val missingId = rootView.resources.getResourceName(idLeftPremiumIcon)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        val idRightPremiumIcon = R.id.emptyHintTitle
        val rightPremiumIcon = ViewBindings.findChildViewById<TextView>(rootView, idRightPremiumIcon)
        if (rightPremiumIcon == null) {
            val missingId = rootView.resources.getResourceName(idRightPremiumIcon)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        val idAdHolder = R.id.parentContainer
        val adHolder = ViewBindings.findChildViewById<LinearLayout>(rootView, idAdHolder)
        if (adHolder == null) {
            val missingId = rootView.resources.getResourceName(idAdHolder)
            throw NullPointerException("Missing required view with ID: $missingId")
        }

        // The cast requires list_layout's root to be a ConstraintLayout; any other root throws
        // ClassCastException.
        val layout = rootView as ConstraintLayout
        this.binding = ListLayoutBinding(layout, recyclerView, adHolder, 1)

        return layout
    }

    /**
     * Detaches the adapter from the RecyclerView before dropping the references, so the old view
     * tree does not keep the adapter alive; onViewCreated creates a new adapter when the view is
     * recreated.
     */
    override fun onDestroyView() {
        binding?.recyclerView?.adapter = null
        ambientAdapter = null
        currentAmbientSounds.clear()
        binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        ambientSoundControlListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = getContext()
        // Without a context the adapter stays null, and applyLayoutMode below also returns early.
        ambientAdapter = if (context != null) {
            // Pro access is sampled once, when the adapter is built.
            val unit = (subscriptionRepository as SubscriptionRepository).hasProAccess()
            MusicSoundsAdapter(
                items = emptyList(),
                onCheckBoxClickListener = this,
                onVolChangedListener = this,
                onUpdatingVolumeListener = this,
                onLockedCheckBoxClickListener = this,
                onDownloadSoundsListener = this,
                hasPremium = unit,
                resourceManager = resourceManager
            )
        } else null
        // A null grid flag counts as list mode, so the first layout pass always runs: null or
        // false gives applyLayoutMode(false), and true gives applyLayoutMode(true).
        val currentGridLayout: Boolean? = viewModel.gridLayoutEnabled.value
        applyLayoutMode(currentGridLayout != null && currentGridLayout)
        // Subscribed after the direct call, so the view already has a layout before LiveData makes
        // its first delivery once the view lifecycle starts.
        viewModel.gridLayoutEnabled.observe(viewLifecycleOwner, FunctionObserverAdapter(MusicSoundsObserver(0, this), 6))
        // Without a context, none of the coroutines or remaining observers below are started.
        if (getContext() == null) {
            return
        }

        // All four coroutines use the view lifecycle scope, so they are cancelled when the view is
        // destroyed and launched again on the next onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch { MusicSoundsFlowCollector(this@MusicSoundsFragment).collect() }
        viewLifecycleOwner.lifecycleScope.launch { MusicSoundsLifecycleCoroutine(this@MusicSoundsFragment) }
        viewLifecycleOwner.lifecycleScope.launch(block = MusicSoundsLifecycleCoroutine2(this))
        viewLifecycleOwner.lifecycleScope.launch { musicSoundsLifecycleCoroutine3(this@MusicSoundsFragment) }
        // Each LiveData gets its own MusicSoundsObserver index: 0 for the grid flag, then 1 to 4
        // for the items, the selected tag, the pending count and the playing count.
        viewModel.ambientItems.observe(viewLifecycleOwner, FunctionObserverAdapter(MusicSoundsObserver(1, this), 6))
        viewModel.selectedMusicTag.observe(viewLifecycleOwner, FunctionObserverAdapter(MusicSoundsObserver(2, this), 6))
        viewModel.pendingCount.observe(viewLifecycleOwner, FunctionObserverAdapter(MusicSoundsObserver(3, this), 6))
        viewModel.playingCount.observe(viewLifecycleOwner, FunctionObserverAdapter(MusicSoundsObserver(4, this), 6))
    }

    override fun scrollToTop() {
        binding?.recyclerView?.scrollToPosition(0)
    }

    /**
     * Has three outcomes. If isPlaying, the sound at position is started through
     * MusicSoundsSelectionAction while the count allows it. If not playing and not canToggle, that
     * sound is stopped and the count is lowered. If not playing but canToggle, the max-sounds
     * sheet is shown.
     */
    fun onSoundCheckboxClicked(isPlaying: Boolean, canToggle: Boolean, soundId: String?, position: Int) {
        if (soundId == null) {
            Log.w("MusicSoundsFragment", "soundID is null, cannot process checkbox click")
            return
        }
        // Runs for every click with a non-null ID, before any branch, including the branches that
        // end up doing nothing else.
        mixPlaybackCoordinator.stopAll()
        // A Ref.IntRef rather than a plain Int, so MusicSoundsSelectionAction receives the same
        // mutable counter this method reads.
        val activeCount = Ref.IntRef()
        activeCount.element = viewModel.playingCount.value ?: 0

        if (isPlaying) {
            // A null count reads as 0, a count of 15 still passes and 16 skips. When the count is
            // over the limit or no item has originalPosition equal to position, the click ends
            // with no further action.
            if (activeCount.element <= 15) {
                val ambientItemValue = viewModel.ambientItems.value
                    ?.firstOrNull { it.originalPosition == position }
                if (ambientItemValue != null) {
                    // The item is matched by its originalPosition field, not by its index in the
                    // current list.
                    viewLifecycleOwner.lifecycleScope.launch {
                        MusicSoundsSelectionAction(soundId, this@MusicSoundsFragment, position, ambientItemValue, activeCount).run()
                    }
                    return
                }
            }
            return
        }

        if (!canToggle) {
            // The cast needs the host to be MainActivity, not just an AmbientSoundControlListener.
            val listener = ambientSoundControlListener
            if (listener != null) {
                (listener as MainActivity).onTabSelected(position)
            }

            // After stopping, the lowered count is written back (for example, 3 becomes 2), and
            // the active request counter on PlayPageViewModel is decremented as well.
            viewModel.stopPlayback(position, null)
            activeCount.element--
            viewModel.playingCount.value = activeCount.element
            subscriptionViewModel.decrementActiveRequests()
            return
        }

        // Reached only when isPlaying is false and canToggle is true; the tag identifies the sheet
        // in the child fragment manager.
        MaxAmbientSoundsBottomSheetDialogFragment().show(childFragmentManager, "maxAmbSoundsBottomSheet")
    }

    /**
     * Does nothing when the host is not MainActivity; otherwise forwards the fixed source labels
     * and the sound ID to the premium gate.
     */
    fun reportLockedItem(soundId: String) {
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            mainActivity.showPremiumGate(
                "Ambient Fragment",
                "Locked ambient item Music",
                "Locked ambient item: Music Sounds $soundId",
                "content_lock",
                soundId,
                "ambient"
            )
        }
    }

    /**
     * Called from onViewCreated and possibly again later, and it redoes every step each time; it
     * reads viewLifecycleOwner at the end, so it must run while the fragment has a view.
     */
    fun applyLayoutMode(grid: Boolean) {
        if (getContext() == null) {
            return
        }
        this.isGridLayout = grid
        // Grid mode reserves twice the touching ad height at the bottom, and list mode one
        // ad_space_height; for example, a touching height of 48 px gives 96 px in grid mode.
        val bottomPadding = if (grid) {
            val touchingHeight = resources.getDimensionPixelSize(R.dimen.ad_space_height_touching)
            resources.getDimensionPixelSize(R.dimen.ad_space_height_touching) + touchingHeight
        } else {
            resources.getDimensionPixelSize(R.dimen.ad_space_height)
        }

        val topPadding = if (grid) {
            resources.getDimensionPixelSize(R.dimen.list_recyclerview_padding_top_grid)
        } else {
            resources.getDimensionPixelSize(R.dimen.list_recyclerview_padding_top_list)
        }

        val startPadding = if (grid) {
            resources.getDimensionPixelSize(R.dimen.list_recyclerview_padding_start_grid)
        } else {
            resources.getDimensionPixelSize(R.dimen.list_recyclerview_padding_start_list)
        }

        val currentBinding = this.binding
        if (currentBinding != null) {
            val recyclerView = currentBinding.recyclerView
            // Only the start, top and bottom padding change; the right padding already on the view
            // is kept.
            recyclerView.setPadding(startPadding, topPadding, recyclerView.paddingRight, bottomPadding)
            recyclerView.adapter = this.ambientAdapter
            val manager: LinearLayoutManager
            if (grid) {
                val columnWidth = recyclerView.resources.getDimensionPixelSize(R.dimen.column_width)
                // Grid mode sizes columns from column_width, and list mode uses a plain vertical
                // LinearLayoutManager; a new manager is created on every call.
                manager = WrapContentGridLayoutManager(requireContext(), columnWidth)
            } else {
                manager = LinearLayoutManager(requireContext())
            }

            recyclerView.layoutManager = manager
            recyclerView.setHasFixedSize(true)
            // With clipToPadding off, rows can scroll through the padded area instead of being cut
            // off at the reserved bottom space.
            recyclerView.clipToPadding = false
        }

        val adapter = this.ambientAdapter
        if (adapter != null) {
            val sounds = this.currentAmbientSounds
            // The adapter is refreshed only when the mode actually changes. Without a limit, every
            // current row is rebound in place; with a limit, the items are replaced from
            // currentAmbientSounds.
            if (adapter.useCompactLayout != grid) {
                adapter.useCompactLayout = grid
                if (adapter.limit == null) {
                    adapter.notifyItemRangeChanged(0, adapter.itemCount)
                } else {
                    adapter.updateItems(sounds)
                }
            }
        }

        if (grid) {
            val gridBinding = this.binding
            if (gridBinding != null) {
                val recyclerView = gridBinding.recyclerView
                val gridAdapter = this.ambientAdapter
                if (gridAdapter != null) {
                    // Let the pool keep more grid cells before the deferred pass runs
                    recyclerView.recycledViewPool.setMaxRecycledViews(0, 28)
                    val attempts = Ref.IntRef()
                    // A fresh counter starting at 0 goes to the runnable, which runs later on the
                    // main thread, after the new layout manager and adapter are set.
                    recyclerView.post(DeferredRecyclerRunnable(attempts, recyclerView, gridAdapter, 0))
                }
            }
        }

        // The load runs on Dispatchers.Default, off the main thread, and is cancelled with the
        // view; each call launches another load.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) { MusicSoundsLoadCoroutine(this@MusicSoundsFragment).invoke() }
    }

    fun logVisibleSoundTags() {
        val state = viewModel.selectedMusicTag.value
        currentAmbientSounds.size
        // Reads the first items' details without changing anything
        currentAmbientSounds.take(3).forEachIndexed { _, item ->
            item.getmTextTitle()
            val tags = item.tags
            item.isNewItem
            Objects.toString(tags)
        }
        // The selected tag is read on the calling thread before the launch, so the loader gets its
        // value as of this call.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) { musicPopularLoader(state, this@MusicSoundsFragment) }
    }

}
