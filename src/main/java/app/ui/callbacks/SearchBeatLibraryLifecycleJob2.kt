/*
 * Suspending extension that hands the view lifecycle owner a SearchBeatLibraryLifecycleBlock built
 * on this fragment.
 */
package app.ui.callbacks

import androidx.lifecycle.i
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment

internal suspend fun SearchBeatLibraryFragment.searchBeatLibraryLifecycleJob2() {
    viewLifecycleOwner.i(SearchBeatLibraryLifecycleBlock(this))
}
