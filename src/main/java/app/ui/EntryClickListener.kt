/*
 * Forwards a click on the view to the owning adapter's callback with the bound entry, and ignores
 * the click when no callback is set.
 */
package app.ui

import app.recentactivity.RecentActivityEntry
import app.ui.callbacks.HomeFragmentClickHandler
import android.view.View

class EntryClickListener(
    val owner: MixesAdapter,
    val entry: RecentActivityEntry,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val handler: HomeFragmentClickHandler = owner.callback ?: return
        handler.invoke(entry)
    }
}
