package app.consent

import android.app.Application
import java.util.Collections
import timber.log.Timber

/** The start-up tasks that have finished in this process, by name. */
object StartupTasks {
    val finished: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    fun markFinished(application: Application, name: String) {
        if (finished.add(name)) Timber.d("startup task finished: $name (${application.packageName})")
    }
}
