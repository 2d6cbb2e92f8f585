package app.copy

import app.sheets.CallbackDispatcher
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.launch

/**
 * If kind is 0, target must be a RemoteConfigReader2 and callback a FirstAttemptAction. Any other
 * kind needs FirebaseRemoteConfig and CallbackDispatcher, or the cast throws.
 */
class TaskCompleteListener<TResult>(val target: Any, val callback: Function<*>, val kind: Int) :
    OnCompleteListener<TResult> {
    override fun onComplete(task: Task<TResult>) {
        when (kind) {
            0 -> {
                val reader = target as RemoteConfigReader2
                reader.remoteConfig.fetchAndActivate().addOnCompleteListener(AttemptCompleteListener(callback as FirstAttemptAction))
            }
            else -> {
                val remoteConfig = target as com.google.firebase.remoteconfig.FirebaseRemoteConfig
                // Each completion takes the next paywall copy generation before launching, so its warm
                // outranks the one started before the fetch.
                val attempt = PremiumCardCopy.generation.incrementAndGet()
                PremiumCardCopy.scope.launch { PremiumCardCopy.watchFetch(remoteConfig, attempt) }
                (callback as CallbackDispatcher).invoke(task.isSuccessful)
            }
        }
    }
}
