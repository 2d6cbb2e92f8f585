/*
 * Keeps run suspended while it collects the HomeViewModel's playback state, doing nothing with
 * each value.
 */
package app.viewmodel

internal class PlaybackStateCollector2(private val label: Int, private val viewModel: HomeViewModel) {
    suspend fun run() {
        viewModel.playbackStateHolder.state.collect {
        }
    }

}
