/*
 * Applies four kinds of flow values to the music sounds fragment's ambient adapter, and does
 * nothing when the adapter is null. The values are the playing ids, the premium flag, the player
 * state and the show-all flag. Each branch compares the new value with the adapter's stored value
 * and notifies only the rows that differ, using named payloads such as "play_state" or
 * "download_state". The adapter's limit field, which is either null or 20, decides whether premium
 * and download updates are pushed to rows.
 */
package app.ui.callbacks

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import app.home.model.DefaultsHolder
import com.project.rbxproject.ui.fragments.MusicSoundsFragment

class MusicSoundsCollector(
    val fragment: MusicSoundsFragment,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(p1: Any?) {
        when (kind) {
            0 -> {
                val newIds = p1 as Set<String>
                newIds.size
                fragment.ambientAdapter?.let { adapter ->
                    val diff = adapter.playingSoundIds

                    if (diff != newIds) {
                        // This is the symmetric difference of the two sets: old {a,b} and new
                        // {b,c} give {a,c}, the ids whose play state flipped.
                        val union = (diff - newIds) + (newIds - diff)
                        adapter.playingSoundIds = newIds
                        if (adapter.items.isNotEmpty() && union.isNotEmpty()) {
                            // When more than half the rows changed, a single range notify replaces
                            // many single ones: with 10 items, 6 changes go this way and 5 do not.
                            if (union.size > adapter.items.size / 2) {
                                adapter.notifyItemRangeChanged(0, adapter.items.size, "play_state")
                            } else {
                                union.forEach { contentId ->
                                    val indexOf = adapter.items.indexOfFirst { it.soundId == contentId }
                                    // Changed ids that match no item are skipped.
                                    if (indexOf != -1) {
                                        adapter.notifyItemChanged(indexOf, "play_state")
                                    }
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                val hasPremium = p1 as Boolean
                fragment.ambientAdapter?.let { adapter ->
                    if (hasPremium != adapter.hasPremium) {
                        adapter.hasPremium = hasPremium
                        // While limit is set, no premium payload is sent.
                        if (adapter.limit == null) {
                            val count = adapter.itemCount
                            for (i in 0 until count) {
                                adapter.notifyItemChanged(i, "premium_status")
                            }
                        }
                    }
                }
            }
            2 -> {
                val defaultsHolder = p1 as app.home.model.PlaybackState
                fragment.ambientAdapter?.let { adapter ->
                    if (defaultsHolder == adapter.currentPlayerState) {
                    } else if (adapter.limit != null || !adapter.hasPremium) {
                        adapter.currentPlayerState = defaultsHolder
                    } else {
                        // The per-item states are captured before the player state is replaced, so
                        // the comparison below finds exactly the rows whose state changed.
                        val oldStates = adapter.items.map { adapter.getItemState(it) }
                        adapter.currentPlayerState = defaultsHolder
                        adapter.items.forEachIndexed { index, item ->
                            if (adapter.getItemState(item) != oldStates[index]) {
                                adapter.notifyItemChanged(index, "download_state")
                            }
                        }
                    }
                }
            }
            else /* 3 */ -> {
                val shouldShowAll = p1 as Boolean
                if (shouldShowAll) {
                    fragment.ambientAdapter?.let { adapter ->
                        if (adapter.limit != null) {
                            // Removing the limit also clears the items, and then the whole list is
                            // refreshed.
                            adapter.limit = null
                            adapter.items = emptyList()
                            adapter.notifyDataSetChanged()
                        }
                    }
                    fragment.binding?.linearLayout?.visibility = View.VISIBLE
                } else {
                    fragment.binding?.linearLayout?.visibility = View.GONE
                    // The limit of 20 is applied only while the view model has no ambient items,
                    // and only when it is not already 20.
                    if (fragment.viewModel.ambientItems.value.isNullOrEmpty()) {
                        fragment.ambientAdapter?.let { adapter ->
                            if (adapter.limit != 20) {
                                adapter.limit = 20
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }
}
