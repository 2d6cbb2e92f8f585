package app.ui.callbacks

import android.view.View
import app.home.model.PlaybackState
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import app.repository.isPremium
import kotlinx.coroutines.flow.FlowCollector

/**
 * Branch 0 takes downloaded ids, 1 the premium flag, 2 the player state, and any other value the
 * offline flag.
 */
class AmbienceSoundsCollector(
    private val fragment: AmbienceSoundsFragment,
    private val branch: Int,
) : FlowCollector<Any?>{
    /** The subscription watcher of the screen (see [run]). */
    constructor(fragment: AmbienceSoundsFragment) : this(fragment, -1)

    /**
     * Collects subscription changes for [AmbienceSoundsFragment]; never returns. Every emission
     * refreshes all items, whatever its value; collect suspends until the scope is cancelled.
     */
    suspend fun run() {
        fragment.subscriptionRepository.isPremium.collect {
            fragment.ambientSoundsAdapter?.notifyDataSetChanged()
        }
    }

    override suspend fun emit(p1: Any?) {
        when (branch) {
            0 -> {
                val newIds = p1 as Set<String>
                fragment.ambientSoundsAdapter?.let { adapter ->
                    if (adapter.downloadedIds != newIds) {
                        // Only the ids whose playable state actually changed:
                        // the symmetric difference of the old and new sets.
                        val changedIds = (adapter.downloadedIds - newIds) union (newIds - adapter.downloadedIds)
                        adapter.downloadedIds = newIds
                        if (adapter.items.isNotEmpty() && changedIds.isNotEmpty()) {
                            // Rebind only the items whose state changed, or the whole
                            // range when more than half of the list is affected.
                            if (changedIds.size > adapter.items.size / 2) {
                                adapter.notifyItemRangeChanged(
                                    0, adapter.items.size, "play_state"
                                )
                            } else {
                                changedIds.forEach { soundId ->
                                    val idx = adapter.items.indexOfFirst { it.soundId == soundId }
                                    // Ids that are not in the current list are skipped.
                                    if (idx != -1) adapter.notifyItemChanged(idx, "play_state")
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                val isPremium = p1 as Boolean
                fragment.ambientSoundsAdapter?.apply {
                    if (isPremium != this.isPremium) {
                        this.isPremium = isPremium
                        // With no item limit every card shows the entitlement state,
                        // so every item is notified.
                        if (this.maxItems == null) {
                            // While a limit is set the list holds placeholders, so the flag is
                            // only stored.
                            for (i in 0 until getItemCount()) notifyItemChanged(i, "premium_status")
                        }
                    }
                }
            }
            2 -> {
                val newPlayerState = p1 as PlaybackState
                fragment.ambientSoundsAdapter?.apply {
                    if (newPlayerState != playerState) {
                        if (maxItems == null && this.isPremium) {
                            // Old states must be resolved before playerState changes, so each
                            // position can be compared against its new state.
                            val oldList = items
                            val oldStates = oldList.map { resolveState(it) }
                            this.playerState = newPlayerState
                            oldList.forEachIndexed { i, item ->
                                if (resolveState(item) != oldStates[i]) {
                                    notifyItemChanged(i, "download_state")
                                }
                            }
                        } else {
                            // Placeholder or non-premium lists are not rebound. The state is
                            // stored for the next bind.
                            this.playerState = newPlayerState
                        }
                    }
                }
            }
            else -> {
                val isOffline = p1 as Boolean
                if (isOffline) {
                    // Went offline - clear the shimmer placeholders and show the offline state
                    fragment.ambientSoundsAdapter?.apply {
                        if (maxItems != null) {
                            maxItems = null
                            items = emptyList()
                            notifyDataSetChanged()
                        }
                    }
                    // The footer holds the offline state and is shown whether or not the list
                    // changed.
                    fragment.binding?.linearLayout?.visibility = View.VISIBLE
                } else {
                    // Came back online - hide offline state, show shimmer while loading
                    fragment.binding?.linearLayout?.visibility = View.GONE
                    // If data is already loaded it stays as it is. Only an empty or null source
                    // brings the shimmer back.
                    val currentItems = fragment.ambientViewModel.ambientItems.value
                    if ((currentItems == null || currentItems.isEmpty())) {
                        fragment.ambientSoundsAdapter?.apply {
                            if (maxItems != 20) {
                                maxItems = 20
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }

        return kotlin.Unit
    }
}
