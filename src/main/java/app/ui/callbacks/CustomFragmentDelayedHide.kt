/*
 * Calls CustomFragment.stopByUser, waits 300 ms, then hides the play page sheet.
 */
package app.ui.callbacks

import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.CustomFragment
import kotlinx.coroutines.delay

suspend fun customFragmentDelayedHide(customFragment: CustomFragment) {
    CustomFragment.stopByUser(customFragment)
    delay(300L)
    // The activity is null if the fragment detached during the delay, and the safe cast then skips
    // the hide.
    val activity = customFragment.activity
    (activity as? MainActivity)?.showPlayPageSheet(false)
}
