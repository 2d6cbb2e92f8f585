package app.consent

import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/** The consent text's log lines. */
object ConsentLog {
    fun info(message: String, error: Throwable?) = Timber.i(error, message)

    /** Logs [message] as a warning the first time [once] is still unset; later ones only as info. */
    fun warnOnce(message: String, error: Throwable?, once: AtomicBoolean) {
        if (once.compareAndSet(false, true)) Timber.w(error, message) else Timber.i(error, message)
    }
}
