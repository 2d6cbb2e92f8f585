/*
 * A single FlowCollector serves several of the fragment's flows, and kind decides how each emitted
 * value is cast and applied. Kind 0 takes a Boolean and empties rows or adds placeholders while
 * toggling thirdView. Kind 1 takes a Triple of selected mixes and an active flag. Kind 2 recolors
 * beat-name labels from PlayPageViewModel's previous and current selection. Any other kind tracks
 * the subscription flag. A value whose outer type does not match its kind throws
 * ClassCastException.
 */
package app.ui.callbacks

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.PlayPageViewModel
import app.sound.model.MixWithComponents
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.MixesExploreFragment
import kotlinx.coroutines.flow.FlowCollector

class MixesExploreObserver(
    private val fragment: MixesExploreFragment,
    private val kind: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val isPremium = value as Boolean
                // True empties every row adapter and shows thirdView. False hides thirdView and
                // changes rows only through the placeholder step below.
                if (isPremium) {
                    for (holder in fragment.rowItems) {
                        val sublist = emptyList<Nothing>()
                        holder.adapter.submitList(sublist)
                    }
                    (fragment.viewBinding!!.thirdView as LinearLayout)
                        .setVisibility(View.VISIBLE)
                } else {
                    (fragment.viewBinding!!.thirdView as LinearLayout)
                        .setVisibility(View.GONE)
                    val currentList = fragment.mixesViewModel.mixesFlow.value as List<*>
                    // Placeholders only appear while the mixes list is still empty, and only in
                    // rows that show a skeleton while loading. Each such row gets 5.
                    if (currentList.isEmpty()) {
                        for (holder in fragment.rowItems) {
                            if (holder.row.showsSkeletonWhileLoading) {
                                val sublist = 5
                                holder.adapter.setSelectedIndex(sublist)
                            }
                        }
                    }
                }
            }
            1 -> {
                val key = value as Triple<*, *, *>
                val selectedBeats = key.first as List<MixWithComponents>
                val isActive = key.second as Boolean
                // Both must hold, whatever the subscription (the third value): its change refills
                // the rows, whose cards show the locks. An empty beat selection never triggers
                // updateMixes, even while active.
                if (isActive && !selectedBeats.isEmpty()) {
                    fragment.updateMixes(selectedBeats)
                }
            }
            2 -> {
                val pair = value as Pair<*, *>?
                val prevState = (fragment.sharedViewModel as PlayPageViewModel)
                    .getPreviousMixState()
                // prevState.first names the label reset to between_black_white, and
                // prevState.second names the label set to best_black. Either may be null and is
                // then skipped.
                val previousPair = prevState.first as Pair<*, *>?
                val currentPair = prevState.second as Pair<*, *>?
                fragment.viewAdapterUtility.selectedPair = prevState.second
                for (holder in fragment.rowItems) {
                    holder.adapter.refreshColors()
                }
                // The search only reaches views currently attached to the secondView RecyclerView,
                // so labels not attached at this moment are not recolored here.
                if (previousPair != null) {
                    val prevBeatName = previousPair.first as String?
                    if (prevBeatName != null) {
                        val views = collectViewsByTag(
                            fragment.viewBinding!!.secondView as RecyclerView,
                            prevBeatName
                        )
                        for (view in views) {
                            val resolved = ContextCompat.getColor(
                                fragment.requireContext(),
                                R.color.between_black_white
                            )
                            (view as TextView).setTextColor(resolved)
                        }
                    }
                }
                // The reset runs before the highlight. If previous and current name the same beat,
                // that label ends up best_black.
                if (currentPair != null) {
                    val newBeatName = currentPair.first as String?
                    if (newBeatName != null) {
                        val views = collectViewsByTag(
                            fragment.viewBinding!!.secondView as RecyclerView,
                            newBeatName
                        )
                        for (view in views) {
                            val bestBlack = ContextCompat.getColor(
                                fragment.requireContext(),
                                R.color.best_black
                            )
                            (view as TextView).setTextColor(bestBlack)
                        }
                    }
                }
            }
            else -> {
                val newValue = value as Boolean
                // Only a real change counts: false after true sets isSubscribed and calls
                // releaseRows, while true after true does nothing.
                if (newValue != fragment.isSubscribed) {
                    fragment.isSubscribed = newValue
                    fragment.releaseRows()
                }
            }
        }
    }

    companion object {
        /**
         * Depth-first search that returns, in child order, every TextView whose tag equals the
         * given string. A null tag returns an empty list at once. A ViewGroup is only descended
         * into and never matched itself, and each call builds its own list and merges its
         * children's lists into it.
         */
        fun collectViewsByTag(view: View, tag: String?): ArrayList<View> {
            val result = ArrayList<View>()
            if (tag != null) {
                if (view is ViewGroup) {
                    val childCount = view.getChildCount()
                    for (i in 0 until childCount) {
                        val child = view.getChildAt(i)
                        result.addAll(collectViewsByTag(child, tag))
                    }
                } else if (view is TextView && view.getTag() == tag) {
                    result.add(view)
                }
            }
            return result
        }
    }
}
