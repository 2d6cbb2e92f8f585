package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MusicSoundsFragment

internal suspend fun musicSoundsLifecycleCoroutine3(fragment: MusicSoundsFragment) {
    // Uses the view's lifecycle owner, so collection follows the view, not the fragment.
    val viewLifecycleOwner = fragment.getViewLifecycleOwner()
    val state = androidx.lifecycle.Lifecycle.State.DESTROYED
    androidx.lifecycle.Y_2.i(
        viewLifecycleOwner,
        { ->
            musicSoundsCollectBlock(
                fragment,
            )
        },
    )
}
