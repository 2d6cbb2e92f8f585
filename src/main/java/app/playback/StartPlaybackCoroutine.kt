package app.playback

import com.project.rbxproject.MainActivity

suspend fun MainActivity.startPlaybackCoroutine(items: List<app.sound.model.BreathingExerciseSequence>) {
    val s = awaitMusicService()
    // A start request while belrenia is already active is ignored, so the start event is tracked
    // once.
    if (!s.isBelreniaActive) {
        s.startBelrenia(items)
        trackBelreniaStarted("start")
    }
}
