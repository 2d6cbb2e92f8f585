package app.playback

import com.project.rbxproject.MainActivity

/** Collects the mix status flow and shows the title of the playing mix. */
internal suspend fun MainActivity.sessionEventsCoroutine() {
    // collect() suspends while the flow runs, so any later code waits for it to end.
    mixPlaybackCoordinator.events.status.collect(MainEventCollector2(this))
}
