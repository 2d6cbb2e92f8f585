/*
 * Waits 125 ms, then fades in the fragment's empty view.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import kotlinx.coroutines.delay

class SessionBeatSearchDelayedEmptyView(private val fragment: SessionBeatSearchFragment) {

  suspend operator fun invoke() {
    delay(125)

    // Binding must still be set after the delay, or this throws.
    val emptyView = fragment.binding!!.emptyView
    fragment.fadeIn(emptyView)
  }
}
