package app.ui.callbacks

import com.project.rbxproject.ui.fragments.MusicSoundsFragment

/**
 * Collects the view model's state flow of [MusicSoundsFragment] into [MusicSoundsFlowHandler].
 */
internal suspend fun MusicSoundsFlowCoroutine(fragment: MusicSoundsFragment) {
    // This suspends the caller until stateFlow completes or the coroutine is cancelled.
    MusicSoundsCollector(fragment, 2).let { collector ->
        fragment.viewModel.downloadProgressFlow.collect(collector)
    }
}
