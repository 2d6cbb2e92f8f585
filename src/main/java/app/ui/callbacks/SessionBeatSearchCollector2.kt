package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment

/**
 * Runs the search collector against the fragment's view lifecycle owner rather than the fragment
 * itself.
 */
class SessionBeatSearchCollector2(private val fragment: SessionBeatSearchFragment) {
    suspend operator fun invoke() {
        androidx.lifecycle.Y_2.i(fragment.viewLifecycleOwner) {
            SessionBeatSearchCollector(fragment).invoke()
        }
    }
}
