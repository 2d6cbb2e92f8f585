/*
 * Shows or hides the fragment's first view. Showing also empties the brainwaves list and resets
 * the pure tone placeholder; hiding sets a fixed brainwaves selection and shows pure tone shimmer.
 */
package app.ui.callbacks

import android.view.View
import android.widget.LinearLayout
import com.project.rbxproject.ui.fragments.BeatListFragment

internal fun BeatListVisibilityCoroutine(
    visible: Boolean,
    fragment: BeatListFragment,
) {
    if (visible) {
        fragment.brainwavesAdapter.submitList(emptyList())
        // Null counts as not special here and below.
        if (fragment.isSpecialCategory == true) {
            fragment.solfeggioPureToneAdapter.resetToPlaceholder()
        }
        (fragment.binding?.firstView as? LinearLayout)?.visibility = View.VISIBLE
    } else {
        (fragment.binding?.firstView as? LinearLayout)?.visibility = View.GONE
        fragment.brainwavesAdapter.setSelectedIndex(9)
        if (fragment.isSpecialCategory == true) {
            fragment.solfeggioPureToneAdapter.showShimmer()
        }
    }
}
