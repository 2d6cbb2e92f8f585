/*
 * Calls stopByUser on the fragment, starts the activity's mix loader, and after 300 ms hides the
 * play-page sheet.
 */
package app.ui.callbacks

import com.project.rbxproject.MainActivity
import com.project.rbxproject.ui.fragments.CustomFragment
import kotlinx.coroutines.delay

internal suspend fun customFragmentCoroutine(fragment: CustomFragment) {
    CustomFragment.stopByUser(fragment)
    val activity = fragment.activity as? MainActivity
    activity?.startMixLoader()
    // The activity is read again after the delay, so a fragment that is detached by then skips the
    // sheet call.
    delay(300L)
    (fragment.activity as? MainActivity)?.showPlayPageSheet(false)
}
