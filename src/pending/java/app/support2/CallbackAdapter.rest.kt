// Members of app.support2.CallbackAdapter (src/main/java/app/support2/CallbackAdapter.kt), kept here out of the build
// with the supertypes they implemented (the class header was:
//     class CallbackAdapter(@JvmField val kind: Int) : Releasable, PlaybackEngine<Any?, Any?>, Consumable, Invocable<Any>,
//         ComponentProvider, TaskResolver<Any?, Any?>,
//         PageEffect,
//         InsetsListener,
//         TrackLoadResult {
// ). They are library internals merged into the bag (media3's audio-sink stream callbacks, a loader release, the
// Firestore registrar and document-from-cache continuation, the App Check token continuation, snapshot copies) and
// name classes that exist nowhere (app.audio's AudioOutput/AudioRenderer/TrackCallback/..., app.controls'
// Releasable/ComponentProvider/MediaUtil, app.consumers, app.collections, app.components, app.loader, app.status,
// app.sync, app.pipeline.PipelineStage, app.tasks.TrackLoadResult, app.tasks4.AppCheckTokenResult). The project
// builds kind 8 (the window-insets listener of AboutSolfeggioFragment and BeatListFragment), which stays; kind 9 is
// built only by TaggedRunnable kind 21, media3's listener dispatch (app.media.EventDispatcher exists nowhere).
// Move them back, with these imports, when those classes exist.
package app.support2

import android.os.SystemClock
import app.audio.AudioEvent
import app.audio.AudioOutput
import app.audio.AudioRenderer
import app.audio.EventRunnable
import app.audio.OutputBuffer
import app.audio.OutputNotifier
import app.audio.TrackCallback
import app.collections.CopyEntry
import app.collections.QueryTarget
import app.components.DependencyContainer
import app.consumers.Consumable
import app.controls.ComponentProvider
import app.controls.MediaUtil
import app.controls.Releasable
import com.google.firebase.firestore.DocumentSnapshot as DocumentResult
import app.loader.AmbientLoader
import app.loader.LoaderHandle
import com.google.firebase.firestore.FirebaseFirestoreException.Code as ErrorCode
import app.pipeline.PipelineStage
import com.google.firebase.firestore.FirebaseFirestoreException as TypedException
import app.status.StatusUtil
import app.sync.ConversionDataSync
import com.google.android.gms.tasks.Continuation as TaskResolver
import app.tasks.TrackLoadResult
import app.tasks4.AppCheckTokenResult
import app.ui.util.CommonUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirestoreRegistrar
import java.util.concurrent.ExecutorService

// class member:
    override fun dispose(resource: Any?) {
        when (kind) {
            // Kind 16 only reads source, and !! throws when it is null. Every other kind shuts the
            // executor down.
            16 -> (resource as LoaderHandle).source!!
            else -> (resource as ExecutorService).shutdown()
        }
    }

// override fun apply(input: Any?): Any? = when (kind) {
        // Kind 15 maps the snapshot entries through kind 17, which reads each ComparatorAdapter's
        // value, and then copies the result.
        15 -> CopyEntry.copyOf(QueryTarget.transform((input as AmbientLoader).snapshot().entries, CallbackAdapter(17)))
        18 -> ConversionDataSync(input as PipelineStage)

// class member:
    override fun consume(value: Any?) {
        // The cast is the only effect, and a non-String value throws ClassCastException.
        value as String
    }

// class member:
    override fun create(container: DependencyContainer) = FirestoreRegistrar.a(container)

// override fun invoke(event: Any) { when (kind) {
            9 -> {
                val callback = event as TrackCallback
                // The active count drops even when no listener is attached.
                AudioOutput.activeCount.getAndDecrement()
                val listener = callback.output.listener
                if (listener != null) {
                    callback.config.id
                    val audioEvent = AudioEvent()
                    val dispatcher = (listener.renderer as AudioRenderer).eventDispatcher
                    dispatcher.handler?.post(EventRunnable(dispatcher, audioEvent, 0))
                }
            }

            10 -> {
                val callback = event as TrackCallback
                val output = callback.output
                // Callbacks from a replaced output config are ignored.
                if (callback == output.currentCallback && output.listener != null) {
                    val outputConfig = output.outputConfig
                    val frameSize = outputConfig.frameSize
                    // A frameSize of -1 skips the calculation and uses a fixed constant. For
                    // example, a 4096-byte buffer with a frameSize of 4 gives 1024 frames.
                    val durationUs = if (frameSize != -1) {
                        val frames = ((outputConfig.buffer as OutputBuffer).size / frameSize).toLong()
                        MediaUtil.durationUs(output.track.audioTrack.sampleRate, frames)
                    } else {
                        -9223372036854775807L
                    }
                    val elapsedMs = SystemClock.elapsedRealtime() - output.referenceTimeMs
                    val listener = output.listener
                    val bufferSize = (output.outputConfig.buffer as OutputBuffer).size
                    val durationMs = MediaUtil.usToMs(durationUs)
                    val dispatcher = (listener.renderer as AudioRenderer).eventDispatcher
                    // Nothing is posted when the dispatcher has no handler.
                    dispatcher.handler?.post(EventRunnable(dispatcher, bufferSize, durationMs, elapsedMs))
                }
            }

            11 -> {
                val callback = event as TrackCallback
                val output = callback.output
                if (callback == output.currentCallback) {
                    val listener = output.listener
                    if (listener != null && output.wakeupEnabled) {
                        (listener.renderer as AudioRenderer).wakeupListener?.onWakeup()
                    }
                }
            }

            12 -> {
                val callback = event as TrackCallback
                val output = callback.output
                // Only the current callback marks the event as received.
                if (callback == output.currentCallback) output.eventReceived = true
            }

            else -> {
                val listener = (event as OutputNotifier).output.listener
                if (listener != null) {
                    val renderer = listener.renderer as AudioRenderer
                    // The renderer lock is released before the state lock is taken, so the two
                    // locks are never held together.
                    val state = synchronized(renderer.lock) { renderer.rendererState }
                    if (state != null) {
                        // !! throws when target is null.
                        synchronized(state.lock) { state.target!! }
                    }
                }
            }

// class member:
    @Throws(TypedException::class)
    override fun then(task: Task<Any?>): Any? = when (kind) {
        // A failed token task becomes a failed task that carries the same exception.
        22 -> if (task.isSuccessful) CommonUtils.completedTask((task.result as AppCheckTokenResult).token) else CommonUtils.failedTask(
            task.exception!!,
        )

        else -> (task.result as DocumentResult).let { snapshot ->
            if (snapshot.exists()) {
                snapshot
            } else if (StatusUtil.matches(snapshot.state, 3)) {
                null
            } else {
                throw TypedException(
                    "Failed to get document from cache. (However, this document may exist on the server. Run again without setting source to CACHE to attempt to retrieve the document from the server.)",
                    ErrorCode.UNAVAILABLE,
                )
            }
        }
    }
