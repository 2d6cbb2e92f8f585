/*
 * Pushes each list emitted by the resource manager's brainwaves flow into the layout's resource
 * adapter, logging its size first. It suspends for as long as the flow runs.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixFragment

/** Collects mix resources flow to update UI. */
internal suspend fun collectMixResources(fragment: MixFragment) {
        fragment.resourceManager.brainwaves.collect { list ->
            android.util.Log.d(
                "MixFragment",
                "\uD83C\uDFB5 Resources updated: ${list.size} total resources available"
            )

            fragment.layoutManager.resourceAdapter.submitList(list)
        }
    }
