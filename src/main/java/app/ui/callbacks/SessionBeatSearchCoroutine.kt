/*
 * Starts SessionBeatSearchSubscriber in the view lifecycle scope without waiting, so the coroutine
 * is cancelled along with the fragment's view.
 */
package app.ui.callbacks

import androidx.lifecycle.lifecycleScope
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import kotlinx.coroutines.launch

public suspend fun SessionBeatSearchFragment.onViewCreated() {
    viewLifecycleOwner.lifecycleScope.launch { SessionBeatSearchSubscriber(this@onViewCreated) }
}
