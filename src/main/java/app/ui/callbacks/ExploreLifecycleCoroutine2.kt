/*
 * Reruns ExploreLoadCoroutine3 each time the view lifecycle reaches STARTED and cancels it when
 * the view drops below STARTED.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.ExploreFragment

suspend fun ExploreLifecycleCoroutine2(fragment: ExploreFragment) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { ExploreLoadCoroutine3(fragment) }//launches the explore load coroutine.
}
