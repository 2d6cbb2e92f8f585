/*
 * Collects the view model's state flow into a SearchBeatLibraryCallback built with the fragment
 * and 4.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment

internal suspend fun searchBeatLibraryCoroutine(fragment: SearchBeatLibraryFragment) {
    val collector = SearchBeatLibraryCallback(fragment, 4)
    fragment.viewModel().state.collect(collector)
}
