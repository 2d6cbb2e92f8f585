/*
 * Wraps the AppsFlyer SDK singleton: the first start initializes it with a listener that forwards
 * only successful conversion data. Every start then sets the partner sharing filter and restarts
 * tracking, and stop halts it.
 */
package app.consent

import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib

/** Starts and stops the AppsFlyer SDK with the partner sharing the decision allows. */
class AppsFlyerInitializer(private val context: Context) {
    /**
     * Keeps init to a single call per initializer, so later starts reuse the first listener.
     */
    @Volatile var initialized = false
        private set

    fun start(devKey: String, partners: LayerSound, onConversionData: (Map<String, Any?>) -> Unit): Boolean {
        val lib = AppsFlyerLib.getInstance()
        if (!initialized) {
            lib.init(devKey, object : AppsFlyerConversionListener {
                override fun onConversionDataSuccess(data: MutableMap<String, Any?>) = onConversionData(data)
                override fun onConversionDataFail(error: String?) {}
                override fun onAppOpenAttribution(data: MutableMap<String, String>?) {}
                override fun onAttributionFailure(error: String?) {}
            }, context)
            initialized = true
        }
        when (partners) {
            LayerSound.META_GOOGLE_BLOCKED -> lib.setSharingFilterForPartners("facebook_int", "googleadwords_int")
            LayerSound.META_GOOGLE_ALLOWED -> lib.setSharingFilterForPartners("None")
        }
        // Clears any earlier stop(true) from stop(), which would otherwise keep start from
        // resuming tracking.
        lib.stop(false, context)
        lib.start(context)
        return true
    }

    fun stop() {
        AppsFlyerLib.getInstance().stop(true, context)
    }

    /**
     * Any SDK failure yields null.
     */
    fun uid(): String? = runCatching { AppsFlyerLib.getInstance().getAppsFlyerUID(context) }.getOrNull()
}
