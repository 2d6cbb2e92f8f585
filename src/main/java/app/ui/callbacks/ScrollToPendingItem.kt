/*
 * Waits 200 ms, then smooth-scrolls the fragment's list to the first selected sound, if there is
 * one.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MainAmbientFragment
import kotlinx.coroutines.delay

internal class ScrollToPendingItem(
    private val fragment: MainAmbientFragment
) {
    suspend operator fun invoke() {
        delay(200)
        // Null if the adapter or its items are missing, and -1 if nothing is selected. For
        // example, items [a, b*, c] give 1.
        val selectedIndex = fragment.soundsAdapter?.items?.indexOfFirst { it.isSelected }
        // Both cases skip the scroll, and so does a missing binding or stub.
        if (selectedIndex != null && selectedIndex >= 0) {
            (fragment.binding?.convertPreviewStub as androidx.recyclerview.widget.RecyclerView?)?.smoothScrollToPosition(selectedIndex)
        }
    }
}
