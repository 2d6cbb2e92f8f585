/*
 * Polls the session every 250 ms, computes the playback position and publishes it through
 * emitPosition. As a beat boundary approaches, it may launch a fade-out. Once the boundary passes,
 * it advances beatIndex on the main thread, replaces both tone generators with ones built for the
 * new beat, and starts one of them, with or without a fade-in. rampJob holds the fade that is
 * running, and every new fade cancels the previous one. When the position reaches durationMs, the
 * session is released, and a check 3 s later forces a reset if manager.started is still false.
 */
package app.audio3

import android.os.SystemClock
import android.util.Log
import app.audio2.Binaural
import app.audio2.IsochronicGenerator
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Watches the playback position of a [PlayListManager] session and drives its beat segment transitions.
 */
internal class SessionTransitionMonitor(private val manager: SessionTransitionController) {

    /**
     * Monitoring coroutine for beat segment transitions.
     */
    internal suspend fun CoroutineScope.monitor() {
        if (!isActive) return
        // The first tick waits 250 ms, the same interval used between later ticks.
        delay(250L)
        while (true) {
            // When paused, the stored position is used as is. Otherwise the elapsed realtime since
            // wallClockStartMs is added to it: start 1000, now 4000 and positionMs 2000 give 5000.
            // A zero wallClockStartMs reads as position 0.
            val now = if (manager.paused) manager.positionMs else {
                if (manager.wallClockStartMs == 0L) 0L else SystemClock.elapsedRealtime() - manager.wallClockStartMs + manager.positionMs
            }
            manager.emitPosition()
            // Predictive fade-out ahead of the segment boundary, started once per segment.
            if (manager.beatIndex + 1 < manager.beatStartTimes.size && manager.activeRampIndex != manager.beatIndex) {
                val segMs = manager.beatDurations.getOrElse(manager.beatIndex) { 0L }
                // Only segments longer than rampTimeoutMs get the 10 s fade-out; shorter ones
                // change with a hard cut.
                val fadeOutMs = if (segMs > manager.rampTimeoutMs) 10000L else 0L
                // beatStartTimes[beatIndex] serves as the end of the current segment, here and in
                // the advance check below. The fade-out starts once now is within 10 s of it, but
                // not while a fade-in is still active, unless the session is cancelled.
                if (fadeOutMs > 0L && (manager.fadeInJob == null || !manager.fadeInJob!!.isActive || manager.cancelled.get()) && now >= manager.beatStartTimes[manager.beatIndex] - fadeOutMs) {
                    // Recording the index first makes the activeRampIndex check above block a
                    // second launch for the same segment.
                    manager.activeRampIndex = manager.beatIndex
                    val curSegMs = manager.beatDurations.getOrElse(manager.beatIndex) { 0L }
                    val msToBoundary = manager.beatStartTimes[manager.beatIndex] - now
                    val logMsg = "fade-out starting: segment=${manager.beatIndex} segmentMs=$curSegMs fadeMs=$fadeOutMs msToBoundary=$msToBoundary"
                    // runCatching keeps a crash-reporter failure from stopping the monitor loop.
                    Result.runCatching { CrashReporter.getInstance().log("session_transition: $logMsg") }
                    manager.rampJob?.cancel()
                    manager.rampJob = manager.scope.launch { FadeOutCoroutine(fadeOutMs, manager).run(this) }
                }
            }
            // Check if current segment expired — advance to next
            if (manager.beatIndex + 1 < manager.beatStartTimes.size && now >= manager.beatStartTimes[manager.beatIndex]) {
                // The advance runs on Main and checks paused again, so a pause since now was read
                // skips the advance until a later tick.
                withContext(Dispatchers.Main) {
                    if (!manager.paused) {
                        val newBeatIndex = manager.beatIndex + 1
                        manager.beatIndex = newBeatIndex
                        // beats can be shorter than beatStartTimes; in that case the else branch
                        // stops playback instead of building generators.
                        if (manager.beatIndex in manager.beats.indices) {
                            manager.resumeTimeMs = SystemClock.elapsedRealtime()
                            manager.pausedPositionMs = 0L
                            manager.rampJob?.cancel()
                            manager.rampJob = null
                            manager.sessionCustomBeat = manager.beats[manager.beatIndex]
                            // Both old generators are stopped and released before the replacements
                            // are built, so at most one pair is alive.
                            manager.secondaryFader?.stop3()
                            manager.secondaryFader?.release()
                            manager.secondaryFader = null
                            manager.primaryFader?.stop2()
                            manager.primaryFader?.release()
                            manager.primaryFader = null
                            manager.primaryFader = Binaural(manager.beats[manager.beatIndex].left, manager.beats[manager.beatIndex].right, manager.sampleRate)
                            manager.secondaryFader = IsochronicGenerator(manager.sessionCustomBeat.left, manager.sessionCustomBeat.right, manager.sampleRate, manager.channelCount)

                            // Fade in if segment exceeds gate
                            val fadeInMs = if (manager.beatDurations.getOrElse(manager.beatIndex) { 0L } > manager.rampTimeoutMs) 5000L else 0L
                            // Example: with a 5000 ms gate, a 6000 ms segment fades in over 5 s,
                            // while a 4000 ms segment starts at full volume.
                            val segMs = manager.beatDurations.getOrElse(manager.beatIndex) { 0L }

                            // fadeEnabled picks the engine that is started below: true starts the
                            // binaural generator, false the isochronic one.
                            val engine = if (manager.fadeEnabled) "binaural" else "isochronic"
                            val beatJoinMsg = "beat join: newIndex=${manager.beatIndex} segmentMs=$segMs fadeInMs=$fadeInMs (0 = hard cut; gate >${manager.rampTimeoutMs}ms) engine=$engine"
                            Result.runCatching { CrashReporter.getInstance().log("session_transition: $beatJoinMsg") }
                            // No fade-in while another fade-in is still running
                            val isFading = fadeInMs > 0L && !(manager.fadeInJob != null && manager.fadeInJob!!.isActive && !manager.cancelled.get())
                            if (manager.secondaryFader != null && !manager.fadeEnabled) {
                                // Isochronic playback path
                                manager.secondaryFader?.start3()
                                if (isFading) {
                                    // The generator starts silent so the fade-in job can raise it
                                    // from zero.
                                    manager.secondaryFader?.setVolume(0f)
                                    manager.rampJob?.cancel()
                                    manager.rampJob = manager.scope.launch { FadeInCoroutine(fadeInMs, manager).run(this) }
                                } else {
                                    // Without a fade-in, the generator starts at the session
                                    // volume.
                                    manager.secondaryFader?.setVolume(manager.volume)
                                }
                            } else if (manager.primaryFader != null && manager.fadeEnabled) {
                                // Binaural playback path
                                manager.primaryFader?.start2()
                                if (isFading) {
                                    manager.primaryFader?.setStereoVolume(0f)
                                    manager.rampJob?.cancel()
                                    manager.rampJob = manager.scope.launch { FadeInCoroutine(fadeInMs, manager).run(this) }
                                } else {
                                    manager.primaryFader?.setStereoVolume(manager.volume)
                                }
                            }

                            manager.emitPosition()
                        } else {
                            Log.w("PlayListManager", "nextItem: index ${manager.beatIndex} >= ${manager.beats.size}, stopping audio")
                            manager.beats.size
                            // beatIndex is left past the end of beats, so a later tick that
                            // reaches this point again only repeats the stop.
                            manager.primaryFader?.stop2()
                            manager.secondaryFader?.stop3()
                            manager.progressJob?.cancel()
                        }
                    }
                }
            }
            // A null durationMs means the session has no end time, so the loop exits only through
            // the isActive check.
            if (now >= manager.durationMs ?: Long.MAX_VALUE) break
            // Returning here when cancelled skips both the release and the safety valve below.
            if (!isActive) return
            delay(250L)
        }
        withContext(Dispatchers.Main) {
            // The session is released on Main before progressJob is cancelled.
            ReleaseSessionAction(manager, null).invokeSuspend(Unit)
        }
        manager.progressJob?.cancel()

        // Safety valve: if MusicService's timer doesn't fire, force cleanup
        manager.cancelJob = manager.scope.launch {
            delay(3000L)
            // The reset runs only if nothing has set started within 3 s of the release.
            if (!manager.started) {
                Log.w("PlayListManager", "Safety valve: MusicService timer didn't fire, forcing finish")
                withContext(Dispatchers.Main) { ResetOwnerAction(manager, null).invokeSuspend(Unit) }
            }
        }
    }
}
