package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import kotlinx.coroutines.flow.combine

/** Combines the search results and collects them into the fragment. */
class SessionBeatSearchLoader(private val fragment: SessionBeatSearchFragment) {
    suspend fun load() {
        // Emits a (dispatch, empty) pair once both flows have emitted, then on every change.
        combine(
            fragment.searchViewModel.dispatchResult,
            fragment.searchViewModel.emptyResult,
        ) { dispatch, empty -> dispatch to empty }.collect(SessionSearchObserver(fragment, 3))
    }
}
