package app.copy

import app.home.model.SpecialOfferAssignment
import app.home.model.SpecialOfferPublishedValues
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber

/**
 * The special-offer experiment's state in this process: the published values, the pinned
 * assignment and whether the activation was sent. [configLock] guards all of them.
 */
object OnboardingRegistry {
    @JvmField
    val configLock = Any()

    /** The published values of the newest Remote Config read, or null before one lands. */
    @Volatile
    var experimentConfig: SpecialOfferPublishedValues? = null

    /** The start number of the read whose values are installed. */
    var refCount = 0

    /** Hands out the start numbers of the reads. */
    @JvmField
    val refCounter = AtomicInteger(0)

    /** The assignment pinned in this process, or null before one is. */
    @Volatile
    var configService: SpecialOfferAssignment? = null

    /** True once the experiment's activation was sent in this process. */
    @Volatile
    var initialized = false

    @JvmField
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** Runs [write]; a failure is logged, so the pin held in memory stays. */
    fun analyticsLogger(write: () -> Unit) {
        runCatching(write).onFailure { Timber.w(it, "[SpecialOfferExperiment] pin not persisted") }
    }
}
