// Kinds 1 to 21 and the else kind of app.ui.DispatchRunnable (src/main/java/app/ui/DispatchRunnable.kt), kept here out
// of the build with the imports only they use: they run AppsFlyer, RevenueCat, Firebase Performance and Personalization,
// media3 and audio-engine internals under R8 names that the served libraries do not expose; no project code builds
// them (DelayedUpdate, the one caller, builds kind 0). Move a kind back into run() if its types ever become reachable.
package app.ui

import app.audio2.Binaural
import app.audio3.BeatEngine
import app.audio3.EngineFailure
import app.audio3.GiveUp
import app.audio3.NoAction
import app.audio3.Restart
import app.audio3.RestartAfter
import app.audio3.Restarted
import com.appsflyer.internal.AFd1cSDK
import com.appsflyer.internal.AFe1wSDK
import com.appsflyer.internal.AFe1ySDK
import com.appsflyer.internal.AFg1tSDK
import com.appsflyer.internal.AFh1pSDK
import com.appsflyer.internal.AFi1aSDK
import com.appsflyer.internal.AFi1gSDK
import com.google.firebase.perf.session.SessionManager
import com.project.rbxproject.MainActivity
import com.revenuecat.purchases.`PurchasesOrchestrator$Companion$canMakePayments$2$1`
import com.revenuecat.purchases.google.attribution.GoogleDeviceIdentifiersFetcher
import com.revenuecat.purchases.interfaces.Callback
import G0.U_2
import G0.a0_2
import L6.u_2
import N0.w_2
import S4.D_2
import S4.G_2
import z0.L_2
import app.playback2.i0_2
import app.playback2.m0_2

// override fun run() { when (this.kind) {
            1 -> {
                // Kind 1 replaces vm.c with the list from the argument. Only for a non-empty list
                // does it take the first element into vm.f and extra into vm.g; an empty list
                // leaves both as they were.
                val s = target as U_2
                val list = (argument as D_2).g()
                val hostActivity = s.c.g!!
                val vm = s.c.d
                vm.c = G_2.q(list)
                if (!list.isEmpty()) {
                    vm.f = list.get(0) as N0.A_2
                    vm.g = extra as N0.A_2
                }
                // vm.e is built only once, from the values current on the first call. Later calls
                // keep it even when vm.c or vm.f have changed.
                if (vm.e == null) {
                    vm.e = B3.g_2.m(hostActivity, vm.c as G_2, vm.f as N0.A_2?, vm.b as L_2)
                }
                vm.z(hostActivity.L())
            }
            2 -> {
                val ov = (target as a0_2).b.i as H0.g_2
                val pair = argument as Pair<Int, N0.A_2>
                ov.i(pair.first, pair.second, extra as w_2?)
            }
            3 -> {
                val audioTrack = target as AudioTrack
                val handler = argument as Handler
                val listener = extra as C0.o_2
                try {
                    // Kind 3 flushes and releases the track. The finally block still posts the
                    // listener notice and drops the shared count when either call throws. It skips
                    // the post when the handler's thread has died.
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    if (handler.looper.thread.isAlive) {
                        handler.post(A0.a_2(21, listener))
                    }
                    // The last pending release shuts the shared executor down
                    synchronized(I0.A_2.p) {
                        // The decrement and the test happen under one lock. With r at 2, the first
                        // release leaves 1, and the second shuts the executor down and clears it.
                        if (--I0.A_2.r == 0) {
                            I0.A_2.q!!.shutdown()
                            I0.A_2.q = null
                        }
                    }
                }
            }
            4 -> {
                val `this` = target as R5.f_2
                val backoffState = `this`.l
                // Kind 4 takes the next target id from backoffState.d and advances it by 2, so ids
                // keep one parity: with d at 5, this target gets 5 and the next one gets 7.
                val suffix = backoffState.d
                backoffState.d = suffix + 2
                val creator = argument as R5.j
                creator.a = suffix
                val readTime = `this`.a.f().a()
                val deb = R5.G_2(
                    extra as u_2,
                    suffix,
                    readTime,
                    R5.m_2.LISTEN
                )
                creator.b = deb
                val s = `this`.i
                s.d(deb)
                val c1 = s.c
                val b = deb.b
                // s.c and s.d keep running maximums of the new target's b and c. If s.c is 4 and b
                // is 5, s.c becomes 5, while a smaller b leaves it unchanged.
                if (b > c1) {
                    s.c = b
                }
                val n = s.d
                val y1 = deb.c
                if (y1 > n) {
                    s.d = y1
                }
                // The count goes up, and s.f() runs, only after all fields have been updated.
                s.f += 1
                s.f()
            }
            5 -> {
                val `this` = target as MainActivity
                val view = argument as View
                // Kind 5 drops the view from animatingViews, hides it and resets alpha to 1 so a
                // later show starts opaque, then runs the callback.
                `this`.animatingViews.remove(view)
                view.visibility = View.GONE
                view.alpha = 1.0f
                (extra as () -> Unit).invoke()
            }
            /**
             * Kinds 6 to 11 pass the three slots to a static helper after casting them. A slot of
             * the wrong type throws ClassCastException before the helper runs.
             */
            6 -> AFe1wSDK.b(target as AFe1ySDK, argument as AFd1cSDK, extra as AFe1wSDK)
            7 -> AFg1tSDK.a(target as AFg1tSDK, argument as AFh1pSDK, extra as Context)
            8 -> AFi1aSDK.a(target as AFi1aSDK, argument as ExecutorService, extra as Runnable)
            9 -> AFi1aSDK.b(target as AFi1aSDK, argument as AFi1gSDK, extra as Runnable)
            10 -> `PurchasesOrchestrator$Companion$canMakePayments$2$1`.b(target as y2.a_2, argument as AtomicBoolean, extra as Callback)
            11 -> GoogleDeviceIdentifiersFetcher.a(target as GoogleDeviceIdentifiersFetcher, argument as Application, extra as (Any?) -> Unit)
            12 -> {
                val `this` = target as BeatEngine
                val player = argument
                val failure = extra as EngineFailure
                val onFailed = `this`
                val cur = onFailed.binaural
                val isCur = player === cur || player === onFailed.isochronic
                // If either generator is in its stopping phase, the failure leads to no recovery.
                val gainRampActive = cur?.isStopping == true || onFailed.isochronic?.isStopping == true
                // Only a failure of the current, running generator starts a recovery
                if (onFailed.isRunning && isCur && !gainRampActive) {
                    val side = if (player is Binaural) "binaural" else "isochronic"
                    val episode = onFailed.recoveryEpisode
                    // The episode picks the decision: IDLE restarts, RESTART_PENDING does nothing,
                    // and Restarted gives up, carrying the restart time it holds.
                    val decision = if (episode == RestartAfter.IDLE) {
                        Restart()
                    } else if (episode == RestartAfter.RESTART_PENDING) {
                        NoAction.INSTANCE
                    } else if (episode is Restarted) {
                        GiveUp(episode.restartedAtMs)
                    } else {
                        throw NoWhenBranchMatchedException()
                    }
                    when (decision) {
                        is Restart -> {
                            // RESTART_PENDING is set before the delayed post, so another failure
                            // inside the 1500 ms wait takes the NoAction branch and posts nothing
                            // more.
                            onFailed.recoveryEpisode = RestartAfter.RESTART_PENDING
                            o9.c_2.a.b("BeatEngineRecovery")
                            o9.c_2.a.w("Beat engine failed ($failure, $side); restarting it once in 1500 ms")
                            onFailed.handler.postDelayed(R5.e_2(onFailed, 18, side), 1500L)
                        }
                        is GiveUp -> {
                            // Both times come from elapsedRealtime; for example, restarted at
                            // 10000 and failing at 12500 gives 2500.
                            val since = SystemClock.elapsedRealtime() - decision.restartedAtMs
                            o9.c_2.a.b("BeatEngineRecovery")
                            o9.c_2.a.w("Beat engine failed again after its restart ($failure, $side, msSinceTheRestart=$since); releasing it")
                            // The engine is released before the optional failureListener hears of
                            // the failure.
                            onFailed.release()
                            onFailed.failureListener?.invoke(failure)
                        }
                        else -> {
                            if (decision != NoAction.INSTANCE) {
                                throw NoWhenBranchMatchedException()
                            }
                            o9.c_2.a.b("BeatEngineRecovery")
                            Objects.toString(failure)
                        }
                    }
                } else {
                    o9.c_2.a.b("BeatEngineRecovery")
                    Objects.toString(failure)
                }
            }
            13 -> {
                val hostContext = target as G2.f_2
                val progressReset = argument as J3.f_2
                val executor = extra as ThreadPoolExecutor
                try {
                    // Kind 13 hands the executor to the loader under the loader's lock and starts
                    // loading. Any Throwable, including the missing-provider case, goes to
                    // progressReset.u and shuts the executor down, so the executor stays running
                    // only on the success path.
                    val emojiCompat = H3.a_2.e(hostContext.e)
                    if (emojiCompat != null) {
                        val loader = emojiCompat.b as i0.o_2
                        synchronized(loader.v) {
                            loader.z = executor
                        }
                        (emojiCompat.b as i0.h_2).g(i0.k(progressReset, executor))
                    } else {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                } catch (t: Throwable) {
                    progressReset.u(t)
                    executor.shutdown()
                }
            }
            14 -> {
                val container = target as ViewGroup
                val effect = extra as n0.f_2
                // endViewTransition completes the removal that ViewGroup deferred for this view,
                // and only then is the effect passed on.
                container.endViewTransition(argument as View)
                (effect.c.e as m0_2).c(effect)
            }
            15 -> {
                val `this` = extra as n0.o_2
                val inFragment = (target as m0_2).c
                val outFragment = (argument as m0_2).c
                // Both fragments and the shared elements must be present
                Objects.requireNonNull(inFragment, "inFragment")
                Objects.requireNonNull(outFragment, "outFragment")
                Objects.requireNonNull(`this`.n, "sharedElements")
            }
            16 -> {
                // The target is only cast-checked; j receives the rect and the view.
                target as i0_2
                i0_2.j(extra as Rect, argument as View)
            }
            17 -> SessionManager.b(target as SessionManager, argument as Context, extra as s6.a_2)
            18 -> {
                val key = argument as String
                val value = extra as String
                val crashlytics = (target as u5.o_2).g
                // Kind 18 rethrows the IllegalArgumentException only when the app is debuggable.
                // In other builds, or with no context, the exception is logged and the key and
                // value are dropped.
                try {
                    (crashlytics.d.d as A0.c_2).k(key, value)
                } catch (e: IllegalArgumentException) {
                    val ctx = crashlytics.a
                    if (ctx != null && (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        throw e
                    }
                    Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null)
                }
            }
            19 -> {
                val collector = target as u6.f_2
                // Kinds 19 to 21 differ only in the setter. Each builds a fresh w6.v_2 from F(),
                // calls j() on it, sets the argument through A, B or C, and passes the result to
                // collector.d with extra.
                val nv = w6.v_2.F()
                nv.j()
                w6.v_2.A(nv.e as w6.v_2, argument as w6.o_2)
                collector.d(nv, extra as w6.i_2)
            }
            20 -> {
                val collector = target as u6.f_2
                val nv = w6.v_2.F()
                nv.j()
                w6.v_2.B(nv.e as w6.v_2, argument as w6.E_2)
                collector.d(nv, extra as w6.i_2)
            }
            21 -> {
                val collector = target as u6.f_2
                val nv = w6.v_2.F()
                nv.j()
                w6.v_2.C(nv.e as w6.v_2, argument as w6.t_2)
                collector.d(nv, extra as w6.i_2)
            }
            else -> {
                val primary = target as y6.h_2
                val trigger = argument as String
                val snapshot = extra as z6.d_2
                // The else kind logs an arm assignment at most once per trigger and choice. It
                // returns early when there is no active connector, when payloads or snapshot.b is
                // empty, when the trigger has no entry or an empty choiceId, or when that choiceId
                // was the last one delivered for the trigger.
                val active = (primary.a.d as e6.b_2).get() as e5.b_2? ?: return
                val payloads = snapshot.e
                if (payloads.length() < 1 || snapshot.b.length() < 1) return
                val entry = payloads.optJSONObject(trigger) ?: return
                val choiceId = entry.optString("choiceId")
                if (choiceId.isEmpty()) return
                val lastDeliveredByArm = primary.a.e as MutableMap<String, String>
                // The check and the store happen in one locked step. Once c1 is logged for trigger
                // x, a second c1 stops here, while c2 logs and replaces it.
                synchronized(lastDeliveredByArm) {
                    if (choiceId == lastDeliveredByArm[trigger]) return
                    lastDeliveredByArm[trigger] = choiceId
                }
                val params = android.os.Bundle()
                params.putString("arm_key", trigger)
                params.putString("arm_value", snapshot.b.optString(trigger))
                params.putString("personalization_id", entry.optString("personalizationId"))
                // optString gives an empty string and optInt gives -1 for a missing field, so an
                // entry without armIndex still logs.
                params.putInt("arm_index", entry.optInt("armIndex", -1))
                params.putString("group", entry.optString("group"))
                val connector = active as e5.c_2
                connector.a("fp", "personalization_assignment", params)
                val link = android.os.Bundle()
                link.putString("_fpid", choiceId)
                // A second event sends the choiceId under _fpid, after the assignment event.
                connector.a("fp", "_fpc", link)
            }
// } }
