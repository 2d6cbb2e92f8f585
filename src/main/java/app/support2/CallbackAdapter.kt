package app.support2

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener as InsetsListener
import app.audio.AudioEvent
import app.audio.AudioOutput
import app.audio.AudioRenderer
import app.audio.EventRunnable
import app.audio.OutputBuffer
import app.audio.OutputNotifier
import app.audio.TrackCallback
import app.collections.CopyEntry
import app.collections.QueryTarget
import kotlin.collections.Map.Entry as ComparatorAdapter
import app.components.DependencyContainer
import app.consumers.Consumable
import app.controls.ComponentProvider
import app.controls.MediaUtil
import app.controls.Releasable
import com.google.firebase.firestore.DocumentSnapshot as DocumentResult
import androidx.media3.extractor.Extractor as ProgressResetRunnable
import androidx.core.view.WindowInsetsCompat as CountryCandidates
import com.google.common.base.Function as PlaybackEngine
import androidx.media3.common.util.ListenerSet.Event as Invocable
import app.loader.AmbientLoader
import app.loader.LoaderHandle
import androidx.viewpager2.widget.ViewPager2.PageTransformer as PageEffect
import android.util.Pair as ValuePair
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
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutorService
import kotlin.math.abs

@Suppress("MagicNumber", "TooManyFunctions", "ReturnCount")
class CallbackAdapter(@JvmField val kind: Int) : Releasable, PlaybackEngine<Any?, Any?>, Consumable, Invocable<Any>,
    ComponentProvider, TaskResolver<Any?, Any?>,
    PageEffect,
    InsetsListener,
    TrackLoadResult {

    override fun dispose(resource: Any?) {
        when (kind) {
            // Kind 16 only reads source, and !! throws when it is null. Every other kind shuts the
            // executor down.
            16 -> (resource as LoaderHandle).source!!
            else -> (resource as ExecutorService).shutdown()
        }
    }

    override fun apply(input: Any?): Any? = when (kind) {
        14 -> (input as ProgressResetRunnable).javaClass.simpleName
        20 -> (input as ValuePair<*, *>).first
        17 -> (input as ComparatorAdapter<*, *>).value
        // Kind 15 maps the snapshot entries through kind 17, which reads each ComparatorAdapter's
        // value, and then copies the result.
        15 -> CopyEntry.copyOf(QueryTarget.transform((input as AmbientLoader).snapshot().entries, CallbackAdapter(17)))
        18 -> ConversionDataSync(input as PipelineStage)
        else -> (input as ValuePair<*, *>).second
    }

    override fun consume(value: Any?) {
        // The cast is the only effect, and a non-String value throws ClassCastException.
        value as String
    }

    override fun create(container: DependencyContainer) = FirestoreRegistrar.a(container)

    override fun transformPage(page: View, position: Float) = Unit.also {
        // Cancels the pager's horizontal offset so pages stay in place and only fade. For example,
        // at position 0.25 translationX is -0.25 × width and alpha is 0.75.
        page.translationX = page.width * -position
        page.alpha = 1 - abs(position)
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    fun getExtractorConstructor(): Constructor<out ProgressResetRunnable>? = when (kind) {
        // The FLAC extractor is loaded by reflection and only when FlacLibrary.isAvailable returns
        // TRUE, otherwise null. A missing class throws ClassNotFoundException.
        28 -> (Class.forName("androidx.media3.decoder.flac.FlacLibrary")).getMethod("isAvailable")
            .invoke(null).let { available ->
                if (java.lang.Boolean.TRUE == available) Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                    .asSubclass(ProgressResetRunnable::class.java)
                    .getConstructor(Integer.TYPE)
                else null
            }

        else -> Class.forName("androidx.media3.decoder.midi.MidiExtractor")
            .asSubclass(ProgressResetRunnable::class.java).getConstructor()
    }

    override fun onApplyWindowInsets(view: View, insets: CountryCandidates): CountryCandidates = when (kind) {
        // The top inset of the requested type becomes the view's top margin.
        6 -> insets.getInsets(1 shl 0).let {
            (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = it.top
            // Reassigning layoutParams makes the view apply the changed margin.
            view.layoutParams = view.layoutParams
            // CONSUMED stops these insets from reaching child views.
            CountryCandidates.CONSUMED
        }

        else -> insets.getInsets(7).let {
            // Top padding is kept, and the other three sides come from the insets.
            view.setPadding(it.left, view.paddingTop, it.right, it.bottom)
            CountryCandidates.CONSUMED
        }
    }

    override fun invoke(event: Any) {
        when (kind) {
            // Kinds 0 to 5 ignore the event.
            0, 1, 2, 3, 4, 5 -> Unit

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
        }
    }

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
}
