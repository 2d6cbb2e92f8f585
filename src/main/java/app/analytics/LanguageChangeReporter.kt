/*
 * Builds a SeenInterfaceLanguage event from the language code, the forceUpdate flag and whether
 * the app has no locale of its own, then passes it to the manager's language tracker. On Android
 * 13 and later the locale list comes from PlatformLocaleUtils, earlier from
 * getApplicationLocales2. Failures other than cancellation are logged under the AppLanguageChange
 * tag.
 */
package app.analytics

import android.os.Build
import app.core.getApplicationLocales2
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter
import app.home.model.SeenInterfaceLanguage
import timber.log.Timber as Logger
import app.platform.PlatformLocaleUtils
import java.util.concurrent.CancellationException

internal class LanguageChangeReporter(
    private val languageCode: String,
    private val manager: AppCacheManager,
    private val forceUpdate: Boolean,
) {
    suspend operator fun invoke() {
        try {
            // No app-specific locale is set when the first entry of the locale list is missing
            val isDefault =
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    PlatformLocaleUtils.getApplicationLocales(manager.context).get(0)
                } else {
                    getApplicationLocales2().get(0)
                }) == null
            val event = SeenInterfaceLanguage(languageCode, isDefault, forceUpdate)

            manager.languageChangeTracker.updateAppLanguage(event)
        } catch (e: CancellationException) {
            // Rethrown so cancellation stops the caller rather than counting as a tracking
            // failure.
            throw e
        } catch (e: Exception) {
            Logger.tag(TAG).e(e, "Language change tracking failed")

            // Only the first failure is handed to the crash reporter
            if (manager.errorReported.compareAndSet(false, true)) {
                // runCatching keeps an error from the crash reporter itself from escaping invoke.
                runCatching {
                    CrashReporter.getInstance().recordException(e)
                }
            }
        }
    }

    private companion object {
        const val TAG = "AppLanguageChange"
    }
}
