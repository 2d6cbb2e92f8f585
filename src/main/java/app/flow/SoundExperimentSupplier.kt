/*
 * Builds one of three results by kind: a loader for a URI pattern, the message itself, or, for
 * kind 1, the start of the onboarding sound experiment. Kind 1 first takes the arm cached on
 * ExportViewModel. Failing that, it takes the arm stored in the store, and failing that, a newly
 * assigned arm that it saves, caches and reports. It then drives the shared OnboardingSoundBed
 * state. The first call that has a context sets up the session, replay arm, snapshots and
 * lifecycle observer and starts playback. Once the bed has started, later calls only note their
 * screen.
 */
package app.flow

import androidx.lifecycle.ProcessLifecycleOwner
import app.consent.AdTrackingSupplier
import app.copy.ExportViewModel
import app.home.model.AudioSnapshotCollector
import app.home.model.ReplayLive
import app.home.model.ReplayNone
import app.home.model.ReplayResolved
import app.home.model.SoundExperimentAssignment
import app.home.model.SoundLayerParser
import app.home.model.SoundMode
import app.home.model.SoundSession
import app.home.model.StoredOnboardingSoundArm
import app.lambdas.TextSupplier
import app.logging.Log2
import app.navigation.AmbientLoader
import app.onboarding2.ForegroundObserver
import app.onboarding2.OnboardingSoundBed
import app.sounds.SoundCatalog
import app.util.Bounds

/**
 * Function object for several suppliers, chosen by [kind]:
 *  - `0`: builds an [AmbientLoader] for the URI pattern in [value].
 *  - `1`: resolves the onboarding sound experiment arm (cached, stored or freshly assigned and
 *    reported) for the screen named [value], then starts the sound bed or the replay check.
 *  - `else`: returns [value] as a message.
 */
class SoundExperimentSupplier(
    @JvmField val value: String,
    @JvmField val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return AmbientLoader(value, null, null)
            1 -> {
                val screenName = value
                // A cached assignment skips all reading, saving and reporting. Without a store,
                // the run block yields null and the call ends with Unit.
                val assignment = ExportViewModel.assignment ?: run {
                    val store = ExportViewModel.store ?: return@run null
                    val stored = store.storedArm()
                    val excluded = store.isExcluded()
                    val storedAssignment = stored?.let {
                        val bed = SoundLayerParser.parseBed(it.bed, SoundCatalog.sounds.keys)
                        // A bed without any known sound falls back to no sound.
                        val mode = if (SoundLayerParser.parseMode(it.mode) == SoundMode.BED && bed.isNotEmpty()) {
                            SoundMode.BED
                        } else {
                            SoundMode.OFF
                        }
                        // Stored timings are clamped before use: a start delay of 45000 ms becomes
                        // 30000, and a maxSeconds of 0 becomes 1. OFF mode always gets an empty
                        // bed.
                        SoundExperimentAssignment(
                            it.variantId,
                            mode,
                            if (mode != SoundMode.BED) emptyList() else bed,
                            SoundLayerParser.parseEnd(it.end),
                            Bounds.clamp(it.startDelayMs, 0L, 30000L),
                            Bounds.clamp(it.fadeInMs, 0L, 30000L),
                            Bounds.clamp(it.fadeOutMs, 0L, 30000L),
                            Bounds.clamp(it.maxSeconds, 1L, 3600L),
                        )
                    }

                    val supplier = AdTrackingSupplier(store, 2)
                    // Exclusion is checked first, so an excluded store yields no arm even when one
                    // is stored. The supplier is asked for a new arm only when nothing is stored.
                    val replayEvent = when {
                        excluded -> ReplayNone
                        storedAssignment != null -> ReplayLive(storedAssignment)
                        else -> ReplayResolved(supplier.invoke())
                    }

                    when (replayEvent) {
                        ReplayNone -> null
                        is ReplayLive -> {
                            Log2.tree.d("[OnboardingSoundExperiment] restored: ${SoundLayerParser.describe(replayEvent.arm)}")
                            // A restored arm is only cached; it is not saved again or reported
                            // again.
                            replayEvent.arm.also { ExportViewModel.assignment = it }
                        }
                        is ReplayResolved -> {
                            val v = replayEvent.arm
                            val storedArm = StoredOnboardingSoundArm(
                                v.variantId,
                                v.mode.key,
                                SoundLayerParser.formatBed(v.bedSounds),
                                v.end.key,
                                v.startDelayMs,
                                v.fadeInMs,
                                v.fadeOutMs,
                                v.maxSeconds,
                            )
                            // The new arm is saved field by field under the OB_SOUND_ keys before
                            // it is cached and reported.
                            store.prefs.edit()
                                .putString("OB_SOUND_MODE", storedArm.mode)
                                .putString("OB_SOUND_BED", storedArm.bed)
                                .putString("OB_SOUND_END", storedArm.end)
                                .putLong("OB_SOUND_START_DELAY_MS", storedArm.startDelayMs)
                                .putLong("OB_SOUND_FADE_IN_MS", storedArm.fadeInMs)
                                .putLong("OB_SOUND_FADE_OUT_MS", storedArm.fadeOutMs)
                                .putLong("OB_SOUND_MAX_SECONDS", storedArm.maxSeconds)
                                .putString("OB_SOUND_VARIANT_ID", storedArm.variantId)
                                .commit()
                            ExportViewModel.assignment = v
                            Log2.tree.d("[OnboardingSoundExperiment] assigned: ${SoundLayerParser.describe(v)}")
                            // Reporting needs an analytics instance and runs inside runCatching,
                            // so a failing tracker is only logged as a warning and the new arm is
                            // still returned.
                            ExportViewModel.analytics?.let { analytics ->
                                runCatching {
                                    val fs = v.variantId
                                    analytics.tracker.register(mapOf("exp_ob_sound" to fs))
                                    analytics.tracker.track(
                                        "experiment_exposure",
                                        mapOf("experiment_name" to "ob_sound", "variant_id" to v.variantId, "exposure_surface" to screenName),
                                    )
                                    // The exposure event goes out for every new arm, but the
                                    // assignment event is skipped for the unpublished variant.
                                    if (v.variantId != "unpublished") {
                                        analytics.tracker.track("ob_sound_assigned", mapOf("variant_id" to v.variantId, "arm" to SoundLayerParser.describe(v)))
                                    }
                                }.onFailure { t ->
                                    Log2.tree.w(t, "[OnboardingSoundExperiment] assignment not reported")
                                }
                            }
                            v
                        }
                    }
                } ?: return Unit
                if (OnboardingSoundBed.started) {
                    OnboardingSoundBed.note("screen $screenName", TextSupplier(screenName, 9))
                    return Unit
                }
                // Without a context the call returns before started is set, so a later call can
                // still start the bed.
                val context = OnboardingSoundBed.context ?: return Unit
                OnboardingSoundBed.started = true
                // Replay is wanted only when a store exists and its listen-check flag is not yet
                // set.
                val shouldReplay = ExportViewModel.store?.let { state ->
                    !state.getBoolean("OB_SOUND_LISTEN_CHECK_SENT", false)
                } ?: false
                // With no bed and no replay, nothing plays, but started stays true, so later calls
                // only note their screen.
                if (!assignment.hasBed() && !shouldReplay) {
                    Log2.tree.d("[OnboardingSoundExperiment] dark $screenName")
                    return Unit
                }
                // maxSeconds is turned into milliseconds, so a value of 90 gives a 90000 ms
                // session limit.
                val session = SoundSession(
                    assignment.end,
                    assignment.startDelayMs,
                    assignment.fadeInMs,
                    assignment.fadeOutMs,
                    1000L * assignment.maxSeconds,
                )
                OnboardingSoundBed.session = session
                OnboardingSoundBed.replayArm = if (shouldReplay) assignment else null
                // An arm with a bed gets a fresh snapshot collector; an arm without one runs in
                // replay-only mode.
                if (assignment.hasBed()) {
                    OnboardingSoundBed.activeArm = assignment
                    OnboardingSoundBed.snapshots = AudioSnapshotCollector()
                    Log2.tree.d("[OnboardingSoundExperiment] bed ${SoundLayerParser.formatBed(assignment.bedSounds)}")
                } else {
                    OnboardingSoundBed.replayOnly = true
                    Log2.tree.d("[OnboardingSoundExperiment] replay-only")
                }
                // The observer is added to the process lifecycle only once and kept for later
                // calls.
                if (OnboardingSoundBed.foregroundObserver == null) {
                    val observer = ForegroundObserver()
                    OnboardingSoundBed.foregroundObserver = observer
                    ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
                }
                OnboardingSoundBed.start(session.forScreen(screenName), context)
            }
            else -> return value
        }
        // Kind 1 always ends with Unit; kind 0 and the else branch return their values before
        // reaching here.
        return Unit
    }
}
