/*
 * Bundles several unrelated zero-argument bodies in one class. mode selects the body, and receiver
 * is cast to the type that body expects. The bodies refresh a back dispatcher, read a boolean
 * state, or stop an onboarding sound. Others read heard-from strings or two experiments' values,
 * or test the current thread. A receiver of the wrong type for its mode throws ClassCastException.
 */
package app.backpress

import android.os.Looper
import app.copy.LazyServices
import app.copy.LockHolder
import app.copy.OnboardingRemoteState
import app.copy.PostPaywallRecorder
import app.home.model.HeardFromPublishedValues
import app.home.model.HomeRecRecord
import app.home.model.PostPaywallValues
import timber.log.Timber
import app.onboarding2.OnboardingSoundBed
import app.remoteconfig.RemoteConfig
import app.tasks5.FirebaseThreads
import kotlin.Unit
import kotlin.jvm.functions.Function0

class DispatcherFunction(
    val mode: Int,
    private val receiver: Any?,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
        // Modes 0 and 1 run the same call and return whatever updateEnabledCallbacks returns.
        0 -> return (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
        1 -> return (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
        // The non-null Boolean cast throws if state.value is null or of another type.
        2 -> return (receiver as LazyServices).state.value as Boolean
        3 -> {
            val onboardingSoundBed = receiver as OnboardingSoundBed
            onboardingSoundBed.javaClass


            Timber.logger.warn("[OnboardingSoundBed] the beat engine did not start; the sound stops")
            // stop is posted to mainHandler rather than called directly, so it runs later on that
            // handler's thread while this body returns Unit at once.
            OnboardingSoundBed.mainHandler.post { onboardingSoundBed.stop() }
            return Unit
        }
        4 -> {
            (receiver as OnboardingRemoteState).javaClass



            // A key missing from cachedStrings yields null for that field. A value that is not a
            // String throws on the cast.
            return HeardFromPublishedValues(OnboardingRemoteState.cachedStrings.get("ob_heard_from_mode") as String?, OnboardingRemoteState.cachedStrings.get("ob_heard_from_variant_id") as String?)
        }
        5 -> {
            (receiver as LockHolder).javaClass

            // runCatching turns any exception from getInstance or the reads into the UNPUBLISHED
            // fallback below instead of a crash.
            val result = kotlin.runCatching {
                val config = RemoteConfig.getInstance()

                // a value whose source is not 2 counts as unset
                val sourceValue = config.readAccessor.getValue("home_rec_source")
                val stringOrNull = if (sourceValue.source != 2) null else sourceValue.asString()

                val variantValue = config.readAccessor.getValue("home_rec_variant_id")
                val variantId = if (variantValue.source == 2) variantValue.asString() else null

                // Each key is judged on its own, so a published source with an unpublished variant
                // gives HomeRecRecord(source, null).
                HomeRecRecord(stringOrNull, variantId)
            }

            val failure = result.exceptionOrNull()
            if (failure != null) {
                Timber.logger.warn(failure, "[HomeRecExperiment] Remote Config unreadable; treating home_rec as unpublished")
                return HomeRecRecord.UNPUBLISHED
            }
            // getOrThrow cannot throw here, because the failure case has already returned.
            return result.getOrThrow()
        }
        6 -> {
            (receiver as PostPaywallRecorder).javaClass


            // Same read-and-fallback pattern as mode 5, applied to the post-paywall keys.
            val result = kotlin.runCatching {
                val config = RemoteConfig.getInstance()

                // a value whose source is not 2 counts as unset
                val modeValue = config.readAccessor.getValue("post_paywall_mode")
                val asString = if (modeValue.source != 2) null else modeValue.asString()

                val variantValue = config.readAccessor.getValue("post_paywall_variant_id")

                PostPaywallValues(asString, if (variantValue.source == 2) variantValue.asString() else null)
            }

            val exceptionOrNull = result.exceptionOrNull()
            if (exceptionOrNull != null) {
                Timber.logger.warn(exceptionOrNull, "[PostPaywall] Remote Config unreadable; treating post_paywall as unpublished")
                return PostPaywallValues.UNPUBLISHED
            }
            return result.getOrThrow()
        }
        7 -> {
            (receiver as FirebaseThreads).javaClass


            // contains with ignoreCase false is a case-sensitive substring match, so any thread
            // whose name includes the marker counts.
            return Thread.currentThread().getName().contains("Firebase Background Thread #", false)
        }
        8 -> {
            (receiver as FirebaseThreads).javaClass

            return Thread.currentThread().getName().contains("Firebase Blocking Thread #", false)
        }
        else -> {
            (receiver as FirebaseThreads).javaClass

            // True on any thread other than the main looper's thread, not only on Firebase
            // threads.
            return Looper.getMainLooper().isCurrentThread().not()
        }
        }
    }
}
