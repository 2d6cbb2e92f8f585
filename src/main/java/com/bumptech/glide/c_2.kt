package com.bumptech.glide

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import app.home.model.Snapshot
import app.consent.ConsentLine
import app.consent.ConsentTextShown

/** Helpers merged into one class (the project's own, not Glide). */
object c_2 {

    /** The context in the language the app was set to, or the context itself when none was set. */
    @JvmStatic
    fun P(context: Context): Context {
        val locales = AppCompatDelegate.getApplicationLocales()
        if (locales.isEmpty) return context
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locales.get(0))
        return context.createConfigurationContext(configuration)
    }

    /** The stated intent as a user property value: "none" while the user has stated none. */
    @JvmStatic
    fun W(statedIntent: String?): String = statedIntent ?: "none"

    /** The properties of the app_language_changed event. */
    @JvmStatic
    fun G(change: app.home.model.LanguageChanged): Map<String, Any> = mapOf(
        "previous_language" to change.previousLanguageTag,
        "new_language" to change.seen.interfaceLanguageTag,
        "follows_phone_language" to change.seen.followsPhoneLanguage,
        "in_app_pick_pending" to change.seen.inAppPickPending,
    )

    /**
     * The app's standby bucket, background restriction and battery-optimization exemption now;
     * a value the system does not give (older API, missing service, error) stays null.
     */
    @JvmStatic
    fun Z(context: Context): Snapshot {
        val bucket = try {
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                (context.getSystemService(Context.USAGE_STATS_SERVICE) as? android.app.usage.UsageStatsManager)?.appStandbyBucket
            } else null
        } catch (_: RuntimeException) { null }
        val restricted = try {
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                (context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager)?.isBackgroundRestricted
            } else null
        } catch (_: RuntimeException) { null }
        val exempt = try {
            (context.getSystemService(Context.POWER_SERVICE) as? android.os.PowerManager)?.isIgnoringBatteryOptimizations(context.packageName)
        } catch (_: RuntimeException) { null }
        return Snapshot(bucket, restricted, exempt)
    }

    /**
     * Whether the onboarding review prompt is on: a value the server never set (static source)
     * keeps the shipped default, on; otherwise "true"/"1" turn it on and "false"/"0" off, and
     * anything else keeps the default.
     */
    @JvmStatic
    fun a0(source: Int, raw: String): Boolean {
        if (source == com.google.firebase.remoteconfig.FirebaseRemoteConfig.VALUE_SOURCE_STATIC) return true
        return when (raw.trim().lowercase()) {
            "false", "0" -> false
            else -> true
        }
    }

    /** The text of [line] on the consent sheet: the line [shown] publishes, else the built-in string. */
    @JvmStatic
    fun f0(shown: ConsentTextShown, context: Context, line: ConsentLine): String =
        shown.publishedLines[line] ?: context.getString(line.textResId)

    /**
     * The mixes page rows: the published list when it parses, else the bundled one, else none (the
     * page falls back to its category rows). Each rejection's reason is kept.
     */
    /** The properties of a saved mix's event (MixSaveAction, SaveMixCoroutine): where it was saved and how many sounds it holds. */
    @JvmStatic
    fun V(mix: com.project.rbxproject.room.Mixes.MixObject, surface: String): Map<String, Any?> =
        mapOf("save_surface" to surface, "total_sounds" to mix.totalSounds)

    @JvmStatic
    fun K(published: String?, bundled: String?): app.home.model.MixesPageRowsChoice {
        val fromPublished = app.home.model.PageRowsParser.parseRows(published)
        if (fromPublished is app.home.model.Accepted) {
            return app.home.model.MixesPageRowsChoice(fromPublished.rows.map { it as app.home.model.MixesPageRowSpec },
                app.home.model.MixesOrigin.PUBLISHED, null, null, fromPublished.skippedRows.map { it.toString() })
        }
        val publishedRejection = (fromPublished as app.home.model.Rejected).reason
        val fromBundled = app.home.model.PageRowsParser.parseRows(bundled)
        if (fromBundled is app.home.model.Accepted) {
            return app.home.model.MixesPageRowsChoice(fromBundled.rows.map { it as app.home.model.MixesPageRowSpec },
                app.home.model.MixesOrigin.BUNDLED, publishedRejection, null, fromBundled.skippedRows.map { it.toString() })
        }
        return app.home.model.MixesPageRowsChoice(emptyList(), app.home.model.MixesOrigin.CATEGORY_ROWS,
            publishedRejection, (fromBundled as app.home.model.Rejected).reason, emptyList())
    }
}
