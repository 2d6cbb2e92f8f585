package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

/**
 * Reads viewLifecycleOwner, which throws if the fragment has no view yet.
 */
public suspend fun SessionBeatSearchFragment.onViewCreated() {
    androidx.lifecycle.Y_2.i(viewLifecycleOwner, SessionBeatSearchSubscriber(this, null))
}
