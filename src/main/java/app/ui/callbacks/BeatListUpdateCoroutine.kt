/*
 * Hides the fragment's first view, then submits the beats to its brainwaves adapter, or submits an
 * empty list when there are no beats.
 */
package app.ui.callbacks

import android.view.View
import com.project.rbxproject.Data.NordezaDataObject
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.BeatListFragment
import kotlinx.coroutines.CoroutineScope

class BeatListUpdateCoroutine(private val fragment: BeatListFragment, private val beats: List< NordezaDataObject>) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        fragment.binding?.firstView?.setVisibility(View.GONE)
        if (beats.isEmpty()) {
            fragment.brainwavesAdapter.submitList(emptyList())
        } else {
            val solfeggioCategoryName: String = fragment.getString(R.string.solfeggio)
            val adapter = fragment.brainwavesAdapter
            // For a special category the submission has two items: the solfeggio title, then the
            // whole beats list as a single item.
            val submissionList = if (fragment.isSpecialCategory) {
                listOf(solfeggioCategoryName, beats)
            } else {
                listOf(beats)
            }
            adapter.submitList(submissionList)
        }
    }
}
