/*
 * Sends events and user properties to both Mixpanel and Firebase Analytics, and keeps engagement
 * counters and the distinct id in OnboardingPrefs. Most event methods end in
 * trackEventWithProperties, which builds a JSONObject for Mixpanel and a Bundle for Firebase from
 * the same map. User properties go through setUserProperties, which writes Firebase properties one
 * at a time and the whole map to the Mixpanel profile. sendUserProfile collects the device, app
 * and UI language plus premium status into Mixpanel super properties and Firebase user properties.
 * startSession and onProStatusChanged both call it, and bindSubscriptionState calls
 * onProStatusChanged whenever the flow changes.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import androidx.core.os.LocaleListCompat
import app.core.LanguageResolver
import app.core.readSupportedLocales
import app.home.model.OnboardingPrefs
import app.home.model.AnonymousIdPattern
import androidx.core.os.ConfigurationCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class AnalyticsTracker(private val context: Context, private val sharedPreferencesManager: OnboardingPrefs) {
    @Volatile private var lastLanguageTag: String? = null

    private val mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN", true).apply {
        setEnableLogging(true)
    }
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context).apply {
        setAnalyticsCollectionEnabled(true)
    }

    fun fetchAppInstanceId() {
        FirebaseAnalytics.getInstance(context).appInstanceId
            .addOnSuccessListener { }
    }

    fun setNumericUserProperty(numValue: Double, name: String) {
        mixpanel.people.increment(name, numValue)
    }

    fun identify(userId: String) {
        // A stored id is reused, and a blank or missing one is replaced by a random UUID that is
        // written back, so identify and identifyUser agree on later calls. userId never becomes
        // the distinct id; it is sent only as a user property.
        val distinctId = sharedPreferencesManager.getUuid().orEmpty().ifBlank { UUID.randomUUID().toString() }
        sharedPreferencesManager.putString("UUID", distinctId)

        mixpanel.identify(distinctId)
        firebaseAnalytics.setUserId(distinctId)

        setUserProperties(mapOf("revenuecat_app_user_id" to userId))
    }

    fun trackGateTap(isPremium: Boolean) {
        // The counter persists across launches: with 4 stored taps, this call stores 5 and reports
        // it as the string "5".
        val count = sharedPreferencesManager.getInt("ENGAGEMENT_GATE_TAPS", 0) + 1
        sharedPreferencesManager.putInt("ENGAGEMENT_GATE_TAPS", count)
        val totalCount = count.toString()

        val props = mutableMapOf("gate_tap_total" to totalCount)
        // Premium taps have a separate counter that grows only on premium calls, so
        // gate_tap_user_total can be lower than gate_tap_total.
        if (isPremium) {
            val premiumCount = sharedPreferencesManager.getInt("ENGAGEMENT_GATE_TAPS_USER", 0) + 1
            sharedPreferencesManager.putInt("ENGAGEMENT_GATE_TAPS_USER", premiumCount)
            props["gate_tap_user_total"] = premiumCount.toString()
        }
        setUserProperties(props)
    }

    fun trackSupportEmail(
        subject: String,
        entryPoint: String,
        isEmailAppFound: Boolean,
        includeDebug: Boolean? = null
    ) {
        val props = mutableMapOf<String, Any>(
            "subject" to subject,
            "entry_point" to entryPoint,
            "email_app_opened" to isEmailAppFound
        )
        // diagnostics_attached is sent only when the caller passed a value; null leaves the key
        // out instead of sending false.
        if (includeDebug != null) props["diagnostics_attached"] = includeDebug
        trackEventWithProperties("support_email_initiated", props)
    }

    fun trackEvent(eventName: String) {
        mixpanel.track(eventName, null)
        firebaseAnalytics.logEvent(eventName, null)
    }

    fun trackEvent(eventName: String, properties: Map<String, Any?>) = track(eventName, properties)

    fun trackWithProperties(eventName: String, properties: Map<String, Any?>) = track(eventName, properties)

    /** Null property values are left out. */
    fun track(eventName: String, properties: Map<String, Any?> = emptyMap()) {
        // An empty map goes to trackEvent, so both SDKs get null parameters. A map whose values
        // are all null still takes the second branch and sends empty properties.
        if (properties.isEmpty()) trackEvent(eventName)
        else trackEventWithProperties(eventName, properties.filterValues { it != null }.mapValues { it.value!! })
    }

    /** Properties sent with every later event (the special offer's experiment arm). */
    fun registerSuperProperties(properties: Map<String, Any?>) {
        mixpanel.registerSuperProperties(JSONObject(properties))
    }

    fun trackExperimentExposure(experiment: String, variant: String) {
        track("experiment_exposure", mapOf("experiment_name" to experiment, "variant_id" to variant))
    }

    /** Identifies with the stored distinct id (a new one is made and stored when missing). */
    fun identifyUser() {
        val distinctId = sharedPreferencesManager.getUuid().orEmpty().ifBlank { UUID.randomUUID().toString() }
        sharedPreferencesManager.putString("UUID", distinctId)
        mixpanel.identify(distinctId)
        firebaseAnalytics.setUserId(distinctId)
    }

    /** Sends the profile and super properties again for this launch. */
    fun startSession() = sendUserProfile()

    /** Re-sends the premium super properties after the subscription status changed. */
    fun onProStatusChanged() = sendUserProfile()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Every change of [state] after the first counts as a status change. */
    fun bindSubscriptionState(state: Flow<*>) {
        // The flow is collected on the main dispatcher, so the profile re-send runs on the main
        // thread.
        scope.launch {
            var first = true
            state.distinctUntilChanged().collect {
                // The first value is the current state, not a change; skipping it avoids a re-send
                // at bind time. distinctUntilChanged drops repeats of the same value.
                if (!first) onProStatusChanged()
                first = false
            }
        }
    }

    val prefs: OnboardingPrefs get() = sharedPreferencesManager

    val profile = Profile()

    inner class Profile {
        val counters = Counters()
    }

    inner class Counters {
        /**
         * This lets callers write profile.counters.increment(...), which adds numValue to the
         * Mixpanel people property with that name instead of replacing it.
         */
        fun increment(numValue: Double, name: String) = setNumericUserProperty(numValue, name)
    }

    fun trackEventWithProperties(eventName: String, propertiesMap: Map<String, Any?>) {
        try {
            val properties = JSONObject()
            propertiesMap.forEach { (key, value) -> properties.put(key, value) }
            mixpanel.track(eventName, properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val bundle = Bundle().apply {
            // Firebase bundles take typed values, so Booleans become 1 or 0 longs and any other
            // type falls back to its toString form.
            propertiesMap.forEach { (key, value) ->
                when (value) {
                    is String -> putString(key, value)
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Float -> putFloat(key, value)
                    is Double -> putDouble(key, value)
                    is Boolean -> putLong(key, if (value) 1L else 0L)
                    else -> putString(key, value.toString())
                }
            }
        }
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    fun setUserProperties(properties: Map<String, String>) {
        // Only the RevenueCat id is reduced for Firebase: to the pattern's first group,
        // or dropped when it is longer than 36 characters.
        properties
            .mapValues { (key, value) ->
                if (key == "revenuecat_app_user_id") {
                    // For example, when the pattern matches, Firebase gets group 1; with no match,
                    // a 30-character id passes unchanged and a 40-character id becomes null and is
                    // dropped by the filter below.
                    AnonymousIdPattern.ANONYMOUS_ID_REGEX.find(value)?.groupValues?.get(1)
                        ?: value.takeIf { it.length <= 36 }
                } else {
                    value
                }
            }
            .filterValues { it != null }
            .forEach { (key, value) ->
                firebaseAnalytics.setUserProperty(key, value)
            }

        // Mixpanel receives the original map, so the unreduced RevenueCat id still reaches the
        // profile.
        JSONObject(properties as Map<*, *>).let {
            mixpanel.people.set(it)
        }
    }

    fun trackFirstEvent(eventName: String, properties: Map<String, Any>) {
        val key = "first_event_$eventName"
        // The flag is written only after the event is sent, so each event name goes out once while
        // the stored preferences last; clearing them sends it again.
        if (!sharedPreferencesManager.getBoolean(key, false)) {
            trackEventWithProperties(eventName, properties)
            sharedPreferencesManager.putBoolean(key, true)
        }
    }

    fun sendUserProfile() {
        val appLocale = LanguageResolver.getInterfaceLocale()
        val appLang = appLocale.toLanguageTag()

        // The device language is the top entry of the configuration's locale list, or the JVM
        // default when the list is empty.
        val localeList = ConfigurationCompat.getLocales(context.resources.configuration)
        val topDeviceLocale = localeList.get(0)
        val deviceLang = topDeviceLocale?.toLanguageTag() ?: Locale.getDefault().toLanguageTag()

        // uiLang is the first supported locale that matches the interface locale's language and
        // script, and falls back to "en" when none matches.
        val uiLang = context.readSupportedLocales()
            .firstOrNull { locale ->
                LocaleListCompat.matchesLanguageAndScript(locale, appLocale)
            }
            ?.toLanguageTag() ?: "en"

        val isPremium = sharedPreferencesManager.isUserPro()
        // Super properties are registered again on each call, so a changed premium status replaces
        // the old tier on later events.
        mixpanel.registerSuperProperties(JSONObject().apply {
            put("subscription_tier", if (isPremium) "premium" else "free")
            put("is_premium", isPremium)
            put("app_version", "7.0368")
            put("device_type", "phone")
            put("device_language", deviceLang)
            put("app_language", appLang)
            put("ui_language", uiLang)
        })

        lastLanguageTag = appLang

        setUserProperties(mapOf(
            "device_language" to deviceLang,
            "app_language" to appLang,
            "ui_language" to uiLang
        ))
    }

    companion object {
        private val categories = setOf("sleep", "stress", "meditation", "focus", "pain", "other")

        fun trackListeningDay(tracker: AnalyticsTracker) {
            // Days are counted since the epoch in UTC, so a new day starts at midnight UTC, not at
            // local midnight.
            val todayUtcDay = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
            val prefs = tracker.sharedPreferencesManager
            val lastRecordedDay = prefs.getLong("ENGAGEMENT_LAST_LISTEN_UTC_DAY", -1L)
            // At most one listening day is counted per UTC day: with last 19000 and today 19000
            // the method returns early, and with today 19001 the count rises by one. A clock set
            // back also returns early.
            if (lastRecordedDay != -1L && todayUtcDay <= lastRecordedDay) return
            val dayCount = prefs.getInt("ENGAGEMENT_LISTEN_DAY_COUNT", 0) + 1
            prefs.putInt("ENGAGEMENT_LISTEN_DAY_COUNT", dayCount)
            prefs.putLong("ENGAGEMENT_LAST_LISTEN_UTC_DAY", todayUtcDay)
            tracker.setUserProperties(mapOf("listening_day_count" to dayCount.toString()))
        }
    }
}
