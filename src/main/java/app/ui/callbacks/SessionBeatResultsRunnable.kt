/*
 * Scrolls the search results list back to the top. It does so only while the binding exists and
 * the results are both flagged present and actually non-empty.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

public class SessionBeatResultsRunnable(
    private val fragment: SessionBeatSearchFragment,
    private val hasResults: Boolean,
    private val results: List<Any?>
) : Runnable {
    public override fun run() {
        val b = fragment.binding
        if (b != null && hasResults && results.isNotEmpty()) {
            b.searchRecyclerView.scrollToPosition(0)
        }
    }
}
