/*
 * Routes each received broadcast to one of several unrelated handlers, chosen by the mode fixed at
 * construction, and casts callApp to whatever object that mode expects. The modes run a task on an
 * executor, recompute audio capabilities, and forward measurement trigger and batch notices to a
 * service's scheduler. Others track an analytics event built from intent extras, drive the main
 * activity's play, pause and restart controls, wait for a connected network before starting a
 * sync, or invoke plain callbacks. If mode and callApp don't match, the broadcast fails at the
 * cast.
 */
package app.controls

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsClient
import app.audiocaps.AudioCapabilitiesWatcher
import app.audiocaps.AudioCapsResolver
import app.iid.SyncTask
import app.jobs.MeasurementTask
import app.logging.Log2
import app.logs.AnalyticsLog
import app.measurement.MeasurementFlags
import app.measurement.MeasurementService
import app.media.AudioAttributesInfo
import app.player.PlayerState
import app.session.BroadcastCallback
import app.tasks.TaskRunnable
import app.viewmodel.PlayIconState
import com.google.android.gms.internal.measurement.Q3_2
import com.google.firebase.iid.FirebaseInstanceId
import com.project.rbxproject.MainActivity
import java.util.Objects
import java.util.concurrent.Executor
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class AppBroadcastReceiver : BroadcastReceiver {
    /**
     * Picks the onReceive branch, and with it the type that callApp must have.
     */
    val mode: Int
    /**
     * Mutable so that mode 5 can drop its task once its work is done.
     */
    var callApp: Any? = null

    /**
     * With no arguments the receiver waits for connectivity but has no task yet, so broadcasts are
     * ignored until callApp is assigned.
     */
    constructor() : super() {
        mode = 5
    }

    /**
     * Mode values outside 0..7 fall to the last branch, which needs a BroadcastCallback in
     * callApp.
     */
    constructor(mode: Int, callApp: Any?) : super() {
        this.mode = mode
        this.callApp = callApp
    }

    constructor(service: MeasurementService) : super() {
        mode = 2
        this.callApp = service
    }

    @Suppress("UNCHECKED_CAST")
    override fun onReceive(context: Context?, intent: Intent?) {
        when (mode) {
            // Hands the work to the holder's executor instead of running it inside onReceive,
            // passing along the receiver and its context.
            0 -> {
                ((callApp as ExecutorHolder).executor as Executor).execute(TaskRunnable(this, context, 4))
            }

            1 -> {
                // Registering for a sticky broadcast replays the last one at once. Skipping that
                // replay means capabilities are recomputed only on a real change.
                if (!isInitialStickyBroadcast) {
                    val watcher = callApp as AudioCapabilitiesWatcher
                    // The watcher's current audio attributes and routed device go to the resolver,
                    // so the result reflects them.
                    watcher.onCapabilitiesChanged(
                        AudioCapsResolver.resolve(
                            context,
                            intent,
                            watcher.audioAttributes as AudioAttributesInfo?,
                            watcher.routedDevice as AudioDeviceInfo?
                        )
                    )
                }
            }

            2 -> {
                val service = callApp as MeasurementService
                // In every branch, the logger and the scheduler go through ensureInitialized
                // before first use. A null intent or a missing action only logs a warning.
                if (intent == null) {
                    val logger = service.logger
                    MeasurementService.ensureInitialized(logger)
                    logger.warnLog.log("App receiver called with null intent")
                } else {
                    val action = intent.action
                    if (action == null) {
                        val logger = service.logger
                        MeasurementService.ensureInitialized(logger)
                        logger.warnLog.log("App receiver called with null action")
                    } else {
                        when (action) {
                            "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                                Q3_2.a()
                                // Trigger notices are forwarded only while the
                                // TRIGGER_NOTIFICATIONS flag is enabled; otherwise the broadcast
                                // is dropped without a log line.
                                if (service.config.isEnabled(null, MeasurementFlags.TRIGGER_NOTIFICATIONS)) {
                                    val logger = service.logger
                                    MeasurementService.ensureInitialized(logger)
                                    logger.infoLog.log("App receiver notified triggers are available")
                                    val scheduler = service.scheduler
                                    MeasurementService.ensureInitialized(scheduler)
                                    scheduler.post(MeasurementTask(19, service))
                                }
                            }

                            "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                                // Batch notices have no flag check and post their task to the
                                // scheduler on every delivery.
                                val logger = service.logger
                                MeasurementService.ensureInitialized(logger)
                                logger.infoLog.log("[sgtm] App Receiver notified batches are available")
                                val scheduler = service.scheduler
                                MeasurementService.ensureInitialized(scheduler)
                                scheduler.post(MeasurementTask(18, service))
                            }

                            else -> {
                                // Any other action is logged and otherwise ignored.
                                val logger = service.logger
                                MeasurementService.ensureInitialized(logger)
                                logger.warnLog.log("App receiver called with unknown action")
                            }
                        }
                    }
                }
            }

            3 -> {
                // The tracked name is the event_name extra with a "$" prefix. If the extra is
                // missing, string concatenation yields "$null".
                val jSONObject = JSONObject()
                // The !! throws on a null intent. A missing event_args bundle leaves the
                // properties empty; the event is still tracked.
                val extras = intent!!.getBundleExtra("event_args")
                if (extras != null) {
                    val it: Iterator<String> = extras.keySet().iterator()
                    while (it.hasNext()) {
                        val next = it.next()
                        try {
                            // A value that JSONObject rejects is logged and skipped, so the
                            // remaining keys are still added.
                            jSONObject.put(next, extras.get(next))
                        } catch (e: JSONException) {
                            AnalyticsLog.error(
                                "MixpanelAPI.AL",
                                "failed to add key \"" + next + "\" to properties for tracking bolts event",
                                e
                            )
                        }
                    }
                }
                (callApp as AnalyticsClient).track("\$" + intent.getStringExtra("event_name"), jSONObject)
            }

            4 -> {
                // The control comes from the "action" extra. A missing or unknown value matches no
                // branch and does nothing.
                val action = intent!!.getStringExtra("action")
                val logger = Log2.logger
                SystemClock.elapsedRealtime()
                val activity = callApp as MainActivity
                Objects.toString(activity.playerViewModel().playIcon.currentValue())

                when (action) {
                    "playBroadcast" -> {
                        activity.playbackHalted = false
                        // The state sync is launched in the activity's lifecycle scope, so it is
                        // cancelled with the activity, and the steps below don't wait for it.
                        activity.lifecycleScope.launch {
                            activity.syncPlayState()
                        }
                        val playbackMode = activity.playbackMode
                        // Modes 1 and 2 share the main resume path and mode 3 uses the alternate
                        // one. Any other value resumes nothing, but the UI and view-model state
                        // below are still updated.
                        if (playbackMode == 1 || playbackMode == 2) {
                            activity.resumePlayback()
                        } else if (playbackMode == 3) {
                            activity.resumeAlternatePlayback()
                        }
                        activity.refreshPlaybackUi()

                        if (activity.hasActiveTimer) activity.resumeActiveTimer()
                        activity.playerViewModel().playerState.update(PlayerState.PLAYING)
                        // The icon shows the opposite action: PLAYING pairs with PAUSE_ICON here,
                        // and PAUSED pairs with PLAY_ICON in the pause branch.
                        activity.playerViewModel().playIcon.update(PlayIconState.PAUSE_ICON)
                        // The source defaults to "unknown" when the control_source extra is
                        // absent.
                        activity.playerViewModel().reportPlay(intent.getStringExtra("control_source") ?: "unknown")

                        activity.playerViewModel().afterPlay()
                    }

                    "restartSessionBroadcast" -> {
                        SystemClock.elapsedRealtime()
                        activity.restartSession()
                    }

                    "dismissNotificationBroadcast" -> {
                        val source = intent.getStringExtra("control_source") ?: "unknown"
                        activity.dismissNotification(source)
                    }

                    "beatEngineGaveUpBroadcast" -> {
                        val vm = activity.playerViewModel()
                        val currentState = vm.playbackStatus()
                        // Status 1 or 2 counts as playing. Only then is the stop reported with
                        // reason engine_failed and playback stopped, so a give-up while idle
                        // produces no stop report.
                        val isPlaying = currentState == 1 || currentState == 2

                        if (isPlaying) {
                            logger.tag("PlaybackTrail")
                            vm.reportStop("engine_failed", null)
                            vm.stopPlayback()
                        } else {
                            logger.tag("PlaybackTrail")
                        }
                    }

                    "exit" -> {
                    }

                    "pauseBroadcast" -> {
                        // Launched without waiting, just like the sync in the play branch.
                        activity.lifecycleScope.launch {
                            activity.syncPauseState()
                        }
                        val playbackMode = activity.playbackMode
                        if (playbackMode == 1 || playbackMode == 2) {
                            activity.pausePlayback()
                        } else if (playbackMode == 3) {
                            activity.pauseAlternatePlayback()
                        }

                        // Compared with true, so a null current value counts as not running.
                        if (activity.sessionViewModel().isRunning.currentValue() == true) {
                            activity.pauseSession()
                        }

                        // The timer is paused only when one is active, matching the resume in the
                        // play branch.
                        if (activity.hasActiveTimer) activity.pauseActiveTimer()

                        activity.playerViewModel().playerState.update(PlayerState.PAUSED)
                        activity.playerViewModel().playIcon.update(PlayIconState.PLAY_ICON)
                        activity.playerViewModel().reportPause(intent.getStringExtra("control_source") ?: "unknown")
                        activity.playerViewModel().afterPause()
                    }

                    "restartBelreniaBroadcast" -> {
                        SystemClock.elapsedRealtime()
                        activity.restartBelrenia()
                    }
                }
            }

            5 -> {
                // A null task means the work already ran or no task was ever given, so the
                // broadcast is ignored.
                val task = callApp as SyncTask?
                if (task != null) {
                    val connectivityManager = task.getContext().getSystemService("connectivity") as ConnectivityManager?
                    val activeNetworkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
                    // Work starts only on a connected active network. Broadcasts that arrive while
                    // offline leave the receiver registered, waiting for the next change.
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                        Log.isLoggable("FirebaseInstanceId", 3)
                        val currentTask = callApp as SyncTask
                        FirebaseInstanceId.d(currentTask, 0L)
                        (callApp as SyncTask).getContext().unregisterReceiver(this)
                        // The receiver unregisters itself before clearing callApp, so any later
                        // delivery sees null and does nothing.
                        callApp = null
                    }
                }
            }

            // Runs the stored callback for every broadcast without looking at the intent.
            6 -> {
                (callApp as () -> Unit).invoke()
            }

            7 -> {
                // Only the becoming-noisy action, which the platform sends when audio output is
                // about to leave headphones, calls the callback that AlternateIconStateHolder
                // keeps in its disposables field.
                if (intent?.action == "android.media.AUDIO_BECOMING_NOISY") {
                    ((callApp as AlternateIconStateHolder).disposables as () -> Unit).invoke()
                }
            }

            else -> {
                (callApp as BroadcastCallback).onBroadcast()
            }
        }
    }
}
