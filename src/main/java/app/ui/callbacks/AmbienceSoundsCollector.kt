package app.ui.callbacks

import android.view.View
import app.home.model.DefaultsHolder
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Branch 0 takes downloaded ids, 1 the premium flag, 2 the player state, and any other value the
 * offline flag.
 */
class AmbienceSoundsCollector(
    private val fragment: AmbienceSoundsFragment,
    private val branch: Int,
) : FlowCollector<Any?>{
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
                        if (adapter.currentList.isNotEmpty() && changedIds.isNotEmpty()) {
                            // Rebind only the items whose state changed, or the whole
                            // range when more than half of the list is affected.
                            if (changedIds.size > adapter.currentList.size / 2) {
                                adapter.notifyItemRangeChanged(
                                    0, adapter.currentList.size, "play_state"
                                )
                            } else {
                                changedIds.forEach { soundId ->
                                    val idx = adapter.currentList.indexOfFirst { it.soundId == soundId }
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
                        if (this.itemLimit == null) {
                            // While a limit is set the list holds placeholders, so the flag is
                            // only stored.
                            for (i in 0 until getItemCount()) notifyItemChanged(i, "premium_status")
                        }
                    }
                }
            }
            2 -> {
                val newPlayerState = p1 as DefaultsHolder?
                fragment.ambientSoundsAdapter?.apply {
                    if (newPlayerState != playerState) {
                        if (itemLimit == null && this.isPremium) {
                            // Old states must be resolved before playerState changes, so each
                            // position can be compared against its new state.
                            val oldList = currentList
                            val oldStates = oldList.map { resolvePlayableState(it) }
                            this.playerState = newPlayerState
                            oldList.forEachIndexed { i, item ->
                                if (resolvePlayableState(item) != oldStates[i]) {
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
                        if (itemLimit != null) {
                            itemLimit = null
                            currentList = emptyList()
                            notifyDataSetChanged()
                        }
                    }
                    // The footer holds the offline state and is shown whether or not the list
                    // changed.
                    fragment.binding?.footerLayout?.visibility = View.VISIBLE
                } else {
                    // Came back online - hide offline state, show shimmer while loading
                    fragment.binding?.footerLayout?.visibility = View.GONE
                    // If data is already loaded it stays as it is. Only an empty or null source
                    // brings the shimmer back.
                    val currentItems = fragment.ambientViewModel.sourceItems.value
                    if ((currentItems == null || currentItems.isEmpty())) {
                        fragment.ambientSoundsAdapter?.apply {
                            if (itemLimit != 20) {
                                itemLimit = 20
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
