/*
 * Collects the session view model's items, handing each value to a SessionSearchObserver built
 * with the fragment and 4.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

suspend fun collectSessionBeats(fragment: SessionBeatSearchFragment) {
    val itemsState = fragment.sessionViewModel.items
    itemsState.collect(SessionSearchObserver(fragment, 4))
}
