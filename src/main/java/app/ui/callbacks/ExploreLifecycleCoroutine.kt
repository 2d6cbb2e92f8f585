/*
 * Passes the fragment's view lifecycle owner, together with a block that runs exploreCollectBlock
 * for the fragment, to Y_2.i.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.ExploreFragment

internal suspend fun exploreLifecycleCoroutine(fragment: ExploreFragment) {
    val viewLifecycleOwner = fragment.getViewLifecycleOwner()
    val state = androidx.lifecycle.Lifecycle.State.DESTROYED
    androidx.lifecycle.Y_2.i(
        viewLifecycleOwner,
        { ->
            exploreCollectBlock(
                fragment,
            )
        },
    )
}
