/*
 * Handles flow values for BeatListFragment, with kind choosing the branch. Kind 0 takes a beat
 * list and premium flag: a null list goes to the visibility coroutine, and any other list is
 * sorted by title and handed to the update coroutine on the main dispatcher. Kind 1 restores the
 * previous mix selection in the adapter utility and recolours the text views tagged with the old
 * and new selections. Kind 2 refreshes both adapters, and any other kind passes a PureToneResult
 * to the add coroutine. The companion's tag search finds the text views that kind 1 recolours.
 */
package app.ui.callbacks

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.nordeza.PureToneResult
import app.nordeza.ui.TitleComparator
import androidx.core.content.ContextCompat
import com.bumptech.glide.d_2
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.ui.fragments.BeatListFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import java.util.Objects

class BeatListUpdater(
    private val fragment: BeatListFragment,
    private val kind: Int
) : FlowCollector<Any?> {

    /**
     * Called once per flow value; kind is fixed at construction, so one instance always takes the
     * same branch.
     */
    override suspend fun emit(value: Any?) {
        val fragment = fragment

        when (kind) {
            0 -> {
                // Only the Pair type is checked at runtime; wrong element types fail later, where
                // the elements are used.
                val (beatList, hasUserPurchased) =
                    value as Pair<List<NordezaDataObject>?, Boolean>
                // BeatListCategoryLoader seeds each category flow with null, so this branch runs
                // until a list is stored.
                if (beatList == null) {
                    withContext(Dispatchers.Main) {
                        BeatListVisibilityCoroutine(hasUserPurchased, fragment)
                    }
                } else {
                    val collator = d_2.getCollator()
                    // sortedWith returns a new list, leaving the flow's own list untouched.
                    val sortedList = beatList.sortedWith(TitleComparator(collator, 4))
                    val size = sortedList.size
                    val firstId = sortedList.firstOrNull()?.id
                    withContext(Dispatchers.Main) {
                        // invoke(this) runs the update with the main-dispatcher scope as its
                        // receiver.
                        BeatListUpdateCoroutine(fragment, sortedList).invoke(this)
                    }
                }
            }
            1 -> {
                // Only the pair's second element is read; a non-null value that is not a String
                // throws ClassCastException.
                val effectResId = (value as Pair<*, *>).second as String?
                val pair = fragment.sessionViewModel.getPreviousMixState()
                val mixData = pair.first
                val updatedSelection = pair.second
                // Both utility fields are set before refreshColors is called.
                fragment.viewAdapterUtility.selectedPair = updatedSelection
                fragment.viewAdapterUtility.activeNordezaId = effectResId
                fragment.brainwavesAdapter.refreshColors()
                // Views tagged with the old selection are recoloured first and those tagged with
                // the new one second, so when both tags are equal the second colour is what
                // remains.
                val previousSelection = mixData?.first
                if (previousSelection != null) {
                    // A null binding skips recolouring without error.
                    val binding = fragment.binding
                    if (binding != null) {
                        val views = binding.secondView.findTextViewsWithTag(previousSelection)
                        for (view in views) {
                            val tv = view as TextView
                            tv.setTextColor(
                                ContextCompat.getColor(
                                    fragment.requireContext(),
                                    2131100737
                                )
                            )
                            Objects.toString(tv.text)
                        }
                    }
                }
                // The new selection's tag is its first element; a null selection or tag leaves
                // every view's colour as set above.
                val updatedTag = updatedSelection?.first
                if (updatedTag != null) {
                    val binding = fragment.binding
                    if (binding != null) {
                        val views = binding.secondView.findTextViewsWithTag(updatedTag)
                        for (view in views) {
                            val tv = view as TextView
                            tv.setTextColor(
                                ContextCompat.getColor(
                                    fragment.requireContext(),
                                    2131099682
                                )
                            )
                            Objects.toString(tv.text)
                        }
                    }
                }
            }
            2 -> {
                fragment.brainwavesAdapter.forceRefreshItems()
                // The pure tone adapter may not be set up yet
                val pureToneAdapter = try {
                    fragment.solfeggioPureToneAdapter
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                // The itemCount check keeps notifyItemChanged(0) from naming a position an empty
                // adapter does not have.
                if (pureToneAdapter != null && pureToneAdapter.itemCount > 0) {
                    pureToneAdapter.notifyItemChanged(0)
                }
            }
            else -> {
                // Any other kind expects a PureToneResult (or null), and a different value type throws
                // ClassCastException.
                val selection = value as PureToneResult?
                withContext(Dispatchers.Main) {
                    // Switches to the main dispatcher and suspends until the add coroutine
                    // returns.
                    beatAddToAdapterCoroutine(selection, fragment)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun View.findTextViewsWithTag(tag1: String?): ArrayList<View> {
            val views = ArrayList<View>()
            fun traverse(currentView: View) {
                // With a null tag the search stops at the root, so the result is an empty list.
                if (tag1 == null) return
                if (currentView is ViewGroup) {
                    for (i in 0 until currentView.childCount) {
                        val child = currentView.getChildAt(i)
                        // Recursion depth follows the depth of the view tree.
                        traverse(child)
                    }
                } else if (currentView is TextView && currentView.tag == tag1) {
                    views.add(currentView)
                }
            }

            traverse(this)
            return views
        }
    }
}
