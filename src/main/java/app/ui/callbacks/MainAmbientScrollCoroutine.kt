package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.project.rbxproject.ui.fragments.MainAmbientFragment
import kotlinx.coroutines.delay

/**
 * Waits 200 ms before reading the adapter. If the adapter or its items are null, it returns
 * without scrolling.
 */
internal suspend fun MainAmbientScrollCoroutine(fragment: MainAmbientFragment) {
    delay(200)
    val adapter = fragment.musicAdapter
    val list = adapter?.items ?: return

    // This is -1 when no item is selected, and then nothing is scrolled.
    val firstSelected = list.indexOfFirst { it.isSelected }
    if (firstSelected < 0) return

    val binding = fragment.binding
    val recycler = (binding?.convertResultView as? RecyclerView)

    // Scroll the list to the first selected item
    recycler?.smoothScrollToPosition(firstSelected)
}
