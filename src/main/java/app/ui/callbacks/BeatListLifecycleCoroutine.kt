/*
 * Runs beatCategoryLoader for the fragment each time the owner's lifecycle reaches STARTED, and
 * cancels that run whenever the lifecycle drops below STARTED.
 */
package app.ui.callbacks

import androidx.lifecycle.LifecycleOwner as ViewLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.ui.fragments.BeatListFragment

internal suspend fun beatListLifecycleCoroutine(lifecycleOwner: ViewLifecycleOwner, fragment: BeatListFragment) {
    val state = androidx.lifecycle.Lifecycle.State.STARTED
    lifecycleOwner.repeatOnLifecycle(
        state,
        { beatCategoryLoader(fragment) },
    )
}
