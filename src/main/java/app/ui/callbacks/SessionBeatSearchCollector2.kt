/*
 * Launches the fragment's sessionBeatSearchCoroutine2 in its view lifecycle scope and returns
 * without waiting; destroying the view cancels it.
 */
package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import kotlinx.coroutines.launch

class SessionBeatSearchCollector2(private val fragment: SessionBeatSearchFragment) {
    suspend operator fun invoke() {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.sessionBeatSearchCoroutine2()
        }
    }
}
