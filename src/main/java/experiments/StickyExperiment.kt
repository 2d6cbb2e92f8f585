package experiments

import app.copy.OnboardingRemoteState
import app.copy.ReadDelayAction
import app.copy.RemoteConfigReader
import app.home.model.OnboardingPrefs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber

/**
 * An onboarding experiment whose arm is taken once from the published variant id of [variantKey]
 * (the [unpublished] arm when Remote Config has none), stored, and reported once as an exposure.
 */
abstract class StickyExperiment(
    val experimentName: String,
    private val variantKey: String,
    private val unpublished: String,
) {
    @Volatile var exposure: ((String, String) -> Unit)? = null
    @Volatile open var store: OnboardingPrefs? = null
    @Volatile open var assigned: CompletableDeferred<Unit> = CompletableDeferred()
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val prefKey get() = "EXPERIMENT_ARM_$experimentName"

    /** The stored arm, or null before [assignFrom] ran. */
    fun storedArm(): String? = store?.getString(prefKey, null)

    fun assignFrom(remoteConfig: FirebaseRemoteConfig?, done: CompletableDeferred<Unit>) {
        try {
            val prefs = store
            val existing = storedArm()
            if (existing == null) {
                val value = remoteConfig?.getValue(variantKey)
                val published = value?.takeIf { it.source == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE }
                    ?.asString()?.trim()?.takeIf { it.isNotEmpty() }?.take(36)
                val arm = published ?: unpublished
                prefs?.putString(prefKey, arm)
                runCatching { exposure?.invoke(experimentName, arm) }
                    .onFailure { Timber.w(it, "[%s] exposure not reported", experimentName) }
            }
        } finally {
            done.complete(Unit)
        }
    }
}

/** The onboarding sound bed experiment. */
object OnboardingSoundExperiment : StickyExperiment("ob_sound", "ob_sound_variant_id", "unpublished") {
    suspend fun assign(remote: SoundExperimentRemote?, done: CompletableDeferred<Unit>) = assignFrom(remote?.remoteConfig, done)
}

/**
 * The heard-from question experiment: the onboarding's Remote Config state ([OnboardingRemoteState]) under the names the app
 * start uses. The store is the prefs the onboarding pins the arm in, and [assign] caches the published values it pins from.
 */
object HeardFromExperiment : StickyExperiment("heard_from", "heard_from_variant_id", "off") {
    override var store: OnboardingPrefs?
        get() = OnboardingRemoteState.cachedRemoteConfig
        set(value) { OnboardingRemoteState.cachedRemoteConfig = value }
    override var assigned: CompletableDeferred<Unit>
        get() = OnboardingRemoteState.coroutineScope
        set(value) { OnboardingRemoteState.coroutineScope = value }

    suspend fun assign(remote: HeardFromRemote?, done: CompletableDeferred<Unit>) {
        if (remote == null) done.complete(Unit) else ReadDelayAction(RemoteConfigReader(remote.remoteConfig), done)()
    }
}
