package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import kotlinx.coroutines.delay

/**
 * Waits 125 ms, then refreshes the fragment's empty view.
 */
suspend fun searchEmptyViewDelayer(fragment: SearchBeatLibraryFragment) {
    delay(125L)
    // The !! throws if the binding was cleared during the delay.
    val linearLayout = fragment.binding!!.emptyView
    fragment.updateEmptyView(linearLayout)
}
