package com.bumptech.glide

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate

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
}
