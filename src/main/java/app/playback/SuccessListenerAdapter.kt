/*
 * Adapts a Play services success listener to one of several callback targets chosen by kind,
 * casting target to the type expected for that kind.
 */
package app.playback

import app.onboarding2.LiveSessionDispatcher
import app.sheets.CallbackDispatcher
import app.ui.callbacks.SessionCreationHandler
import com.google.android.gms.tasks.OnSuccessListener
import app.adapters.TaskCompletionSource
import com.google.firebase.perf.config.RemoteConfigManager

/** Forwards a task's success result to the callback selected by `kind`. */
class SuccessListenerAdapter(
    private val kind: Int,
    private val target: Any,
) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> (target as AppCheckProbeTracker)(result)
            1 -> (target as TaskCompletionSource<Any?>).setResult(result)
            // Kind 2 requires the result to be a Boolean; any other result throws on the cast.
            2 -> RemoteConfigManager.b(target as RemoteConfigManager, result as Boolean)
            3 -> (target as LiveSessionDispatcher)(result)
            4 -> (target as CallbackDispatcher)(result)
            // Any kind other than 0 to 4 also reaches SessionCreationHandler, just as kind 5 does.
            5 -> (target as SessionCreationHandler)(result)
            else -> (target as SessionCreationHandler)(result)
        }
    }
}
