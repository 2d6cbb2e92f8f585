/*
 * Keeps only the ambient items flagged for the ambience tab, in their original order, and on the
 * main thread hands a new ArrayList copy of them to AmbienceListUpdate for the fragment. An empty
 * match still triggers the update, with an empty list.
 */
package app.ui.callbacks

import com.project.rbxproject.Data.AmbientItem
import com.project.rbxproject.ui.fragments.AmbienceSoundsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AmbientTabsFilter(
    private val fragment: AmbienceSoundsFragment,
    private val items: List<AmbientItem>,
) {
    suspend operator fun invoke() {
        val filtered = items.filter { it.isAmbienceTab }
        filtered.forEach { ambient ->
            ambient.getmTextTitle()
            ambient.isAmbienceTab
        }
        filtered.size
        withContext(Dispatchers.Main) {
            AmbienceListUpdate(fragment, ArrayList(filtered), null).invokeSuspend(Unit)
        }
    }
}
