package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.startPlaybackCoroutine(items: List<BelreniaItem>) {
    val s = awaitMusicService()
    // A start request while belrenia is already active is ignored, so the start event is tracked
    // once.
    if (!s.belreniaActive) {
        s.startBelrenia(items)
        trackBelreniaStarted("start")
    }
}
