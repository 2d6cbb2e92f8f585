// Kinds of app.tasks4.BackgroundTaskRunner (the R8-merged bag in src/main/java/app/tasks4/BackgroundTaskRunner.kt) kept
// here, out of the build: no project code builds these kinds (the app builds kind 10, CallbackDispatcher's countdown
// pulse; kind 11 stays in the class). They are merged copies of library internals under names that exist nowhere:
// App Check's token refresh (0), a stream reader (1), billing client listeners (2, 3), a cancel hook (4), AndroidX
// fragment special-effects and back-stack internals (5-8), an audio provider's listener registration (9) and
// Crashlytics' user-metadata writers (12, else: the marked userId and custom-keys snapshots). Move them back into
// run()'s when, with these imports, when their types exist.
package app.tasks4

import app.analytics2.VolumeFlowHolder
import app.analytics2.VolumeSnapshot
import app.audio.provider.AudioProvider
import app.billing.BillingCallback
import app.billing.LifetimeBillingLine
import app.listeners.ListenerRegistry
import app.navigation.BackStackHelper
import app.recent.activity.RecentActivityRepository
import app.session.SessionCallback
import app.stream.ByteStreamReader
import app.tasks.ObserverCallback
import java.io.ByteArrayInputStream
import java.util.Collections
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.H_2
import app.playback2.A_2
import app.playback2.S_2
import app.playback2.c0_2
import app.playback2.m0_2
import app.playback2.o_2
import app.playback2.p_2

// override fun run() { when (key) {
            0 -> {

                val doOnSuccess = (enrichment as TokenRefreshScheduler).appCheck.fetch()

                val doOnFailure = com.google.firebase.storage.k(1, enrichment)

                doOnSuccess.e(enrichment.executor, doOnFailure)
            }
            1 -> {

                ByteStreamReader.read(enrichment as ByteArrayInputStream)
            }
            2 -> {
                val line = enrichment as LifetimeBillingLine

                val slot = line.slotSemaphore

                val onProductPrice = line.productPriceListener

                if (onProductPrice != null) try {

                    // An interrupted wait skips the price callback. The permit is released in
                    // finally even when the listener throws.
                    slot.acquire()

                    onProductPrice.onProductPrice(line.priceSource.current())
                } catch (_: InterruptedException) {
                } finally {

                    slot.release()
                }
            }
            3 -> {

                (enrichment as BillingCallback).dispatch()
            }
            4 -> {
                // d may be unset, in which case this run does nothing.
                val cancel = (enrichment as H_2).d as (() -> Unit)?

                cancel?.invoke()
            }
            5 -> {

                c0_2.a(4, enrichment as ArrayList<*>)
            }
            6 -> {
                val holder = enrichment as o_2

                S_2.K(2)

                for (c2 in holder.c) {

                    ((c2 as p_2).e as m0_2).c(holder)
                }
            }
            7 -> {

                val targetView = (enrichment as A_2).l0

                val viewModelReady = enrichment.v

                targetView.z.B(viewModelReady)

                enrichment.v = null
            }
            8 -> {

                for (listener in (enrichment as S_2).o) {

                    // Each listener's callback does nothing here; only its type is checked.
                    listener as BackStackHelper
                }
            }
            9 -> {

                val target = enrichment as AudioProvider

                (target.registry as ListenerRegistry).register(SessionCallback(16, target))
            }
            12 -> {

                val c = enrichment as RecentActivityRepository

                val signOut = c.pendingReads as AtomicMarkableReference<String?>

                var marked = false

                // The mark is read and cleared under the reference's lock, so of two concurrent
                // runs only one claims the value. The write happens outside the lock.
                val clipView = synchronized(signOut) {

                    var result: String? = null

                    if (signOut.isMarked) {

                        result = signOut.reference

                        signOut.set(result, false)

                        marked = true
                    }

                    result
                }

                // Writes only when a value was claimed. The claimed value itself may be null.
                if (marked) (c.database as VolumeFlowHolder).writeValue(c.readDispatcher as String,
                        clipView)
            }
            else -> {

                val update = enrichment as ObserverCallback

                val draw = update.pending

                (draw as AtomicReference<Any?>).set(null)

                // The values are copied under the snapshot's own lock and wrapped unmodifiable, so
                // the writer gets a map that later changes cannot touch.
                val snapshot = synchronized(update) {

                    val updateTextures = update.latest as AtomicMarkableReference<VolumeSnapshot>

                    if (updateTextures.isMarked()) {

                        val refresh = updateTextures.reference

                        val sceneRenderer = refresh

                        synchronized(sceneRenderer) {

                            Collections.unmodifiableMap(HashMap(sceneRenderer.values))
                        }.also {

                            // Only the mark is cleared; the reference is kept for the next update.
                            updateTextures.set(updateTextures.reference, false)
                        }
                    }

                    else {
                        null
                    }
                }

                // Nothing is written when the mark was already clear.
                if (snapshot != null) {

                    val lastTextureUpdate = update.owner as RecentActivityRepository

                    (lastTextureUpdate.database as VolumeFlowHolder).writeValues(
                            lastTextureUpdate.readDispatcher as String, snapshot, update.value)
                }
            }
