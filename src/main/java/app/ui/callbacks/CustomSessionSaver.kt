/*
 * Starts a custom session: stops all running mixes, tags the pending source and hands the selected
 * beats to the view model's common playback with fixed arguments. It then either stops by user or
 * records an analytics event, and sets playEnabled after a short pause.
 */
package app.ui.callbacks

import com.project.rbxproject.room.ROOMSessionCustomBeats.SessionCustomBeat
import com.project.rbxproject.ui.fragments.CustomSessionFragment
import kotlinx.coroutines.delay
import java.util.ArrayList

internal suspend fun CustomSessionSaver(
    instance: CustomSessionFragment,
    customSessionId: String,
    nextActivityName: String,
    activeComponentName: String,
    selectedBeats: ArrayList<SessionCustomBeat>,
) {
    instance.mixPlaybackCoordinator.stopAll()
    // The pending source must be set before the playback starts.
    instance.customSessionViewModel.setPendingSource("library_custom_sessions")
    val viewModel = instance.customSessionViewModel
    val isOff = viewModel.handleCommonPlayback2(
        customSessionId,
        nextActivityName,
        activeComponentName,
        0f,
        0f,
        3,
        "Session",
        false,
        viewModel.getCurrentPlayPageObject(),
        selectedBeats,
    )
    // Only a false result records the custom_sessions_opened event.
    if (isOff) {
        instance.customSessionViewModel.stopByUser()
    } else {
        instance.mixpanelWrapper.trackEvent("custom_sessions_opened")
    }
    // Cancelling during this 100 ms pause leaves playEnabled unchanged.
    delay(100L)
    // If any call above throws, this line is never reached and playEnabled keeps its old value.
    instance.playEnabled = true
}
