package experiments

import app.home.model.OnboardingPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

/** Whether this install takes part in the onboarding experiments (it has not finished onboarding). */
object OnboardingExperiments {
    @Volatile var enrolled = false
}

/** Restores the stored experiment arms at start; a newer restore makes an older one stop. */
object VariantRestorer {
    val generation = AtomicInteger(0)
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    @Volatile var restored: Map<String, String> = emptyMap()
        private set

    suspend fun restore(restoreGeneration: Int, store: OnboardingPrefs) {
        val arms = HashMap<String, String>()
        for (experiment in listOf(OnboardingSoundExperiment, HeardFromExperiment)) {
            if (generation.get() != restoreGeneration) return
            store.getString("EXPERIMENT_ARM_${experiment.experimentName}", null)?.let { arms[experiment.experimentName] = it }
        }
        restored = arms
        Timber.d("[VariantRestorer] restored %s", arms)
    }
}

/** Starts a Remote Config fetch so remote copy and assets are ready when screens need them. */
object RemoteAssetsWarmer {
    @Volatile var lastReason: String? = null
        private set

    fun warm(context: Context, reason: String) {
        lastReason = reason
        runCatching { FirebaseRemoteConfig.getInstance().fetch() }
            .onFailure { Timber.w(it, "[RemoteAssetsWarmer] fetch not started (%s)", reason) }
    }
}
