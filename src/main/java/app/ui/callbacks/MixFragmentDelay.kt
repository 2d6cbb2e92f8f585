/*
 * After a 200 ms pause, marks the fragment's view as created; cancelling earlier skips this.
 */
package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MixFragment
import kotlinx.coroutines.delay

internal suspend fun MixFragmentDelay(instance: MixFragment) {
    delay(200L)
    instance.viewCreated = true
}
