package app.ui.callbacks

import app.playback2.ViewLifecycleOwner
import com.project.rbxproject.ui.fragments.BeatListFragment

/**
 * The caller supplies the lifecycle owner rather than reading it from the fragment.
 */
internal suspend fun beatListLifecycleCoroutine(lifecycleOwner: ViewLifecycleOwner, fragment: BeatListFragment) {
    val state = androidx.lifecycle.Lifecycle.State.DESTROYED
    androidx.lifecycle.Y_2.i(
        lifecycleOwner,
        { beatListCollectBlock(fragment) },
    )
}
