package com.google.android.gms.internal.play_billing

import android.content.Context
import android.util.TypedValue

/**
 * Merged helpers the callers use (written from their calls): theme attribute lookups. Other
 * parts add the members their callers need.
 */
object q0_2 {
    /** Fades [view] in: shown at alpha 0, then to alpha 1 over 300 ms (the volume container's FADE_IN). */
    @JvmStatic
    fun x(view: android.view.View) {
        view.alpha = 0f
        view.visibility = android.view.View.VISIBLE
        view.animate().alpha(1f).setDuration(300L).start()
    }

    /**
     * Fades [view] out to alpha 0 over 300 ms, then runs [endAction] (which hides the view where a caller wants
     * that); [mask] is the default-argument mask of the call form and is not read.
     */
    @JvmStatic
    fun z(view: android.view.View, endAction: Runnable?, @Suppress("UNUSED_PARAMETER") mask: Int) {
        view.animate().alpha(0f).setDuration(300L).withEndAction { endAction?.run() }.start()
    }

    /** Written from their callers (the breathing page's change of exercise): y and A fade the pager and the
     *  background out over 300 ms, before the caller's 300 ms wait; w and v fade them back in. */
    @JvmStatic
    fun y(view: android.view.View) { view.animate().alpha(0f).setDuration(300L).start() }

    @JvmStatic
    fun A(view: android.view.View) { view.animate().alpha(0f).setDuration(300L).start() }

    @JvmStatic
    fun w(view: android.view.View) { view.animate().alpha(1f).setDuration(300L).start() }

    @JvmStatic
    fun v(view: android.view.View) { view.animate().alpha(1f).setDuration(300L).start() }

    /** The theme's value for [attr], or null when the theme does not set it. */
    @JvmStatic
    fun E(context: Context, attr: Int): TypedValue? {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value else null
    }

    /** The theme's boolean for [attr], or [default] when the theme does not set it as a boolean. */
    @JvmStatic
    fun F(context: Context, attr: Int, default: Boolean): Boolean {
        val value = E(context, attr)
        return if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) value.data != 0 else default
    }

    /** The theme's value for [attr]; throws naming [owner] when the theme does not set it. */
    @JvmStatic
    fun G(attr: Int, context: Context, owner: String?): TypedValue =
        E(context, attr) ?: throw IllegalArgumentException(
            "$owner requires a value for the ${context.resources.getResourceName(attr)} attribute to be set in your app theme."
        )

    /**
     * A duration in seconds as hours and minutes, e.g. 3723 gives "1 h 2 min" and 150 gives
     * "2 min"; under a minute [format] decides (see DurationFormat).
     */
    @JvmStatic
    fun B(resources: android.content.res.Resources, totalSeconds: Int, format: app.core.DurationFormat): String {
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return when {
            hours > 0 && minutes > 0 -> "$hours h $minutes min"
            hours > 0 -> "$hours h"
            minutes > 0 -> "$minutes min"
            format == app.core.DurationFormat.LESS_THAN_ONE_MINUTE && totalSeconds > 0 -> "< 1 min"
            format == app.core.DurationFormat.SECONDS_THEN_ZERO_MINUTES && seconds > 0 -> "$seconds s"
            else -> "0 min"
        }
    }

    /** Gain for a tone of [freq] Hz, as the ear hears it (see loudnessGain). */
    @JvmStatic
    fun C(freq: Float): Double = app.audio2.loudnessGain(freq)

    /** Written from its callers (the breathing screen's background): shows the drawable [resId] in [view]. */
    @JvmStatic
    fun l(view: android.widget.ImageView, resId: Int) {
        view.setImageResource(resId)
    }

    /** Compares the stored interface language with the one seen now. */
    @JvmStatic
    fun n(storedLanguageTag: String?, seen: app.home.model.SeenInterfaceLanguage): app.home.model.LabelProvider = when (storedLanguageTag) {
        null -> app.home.model.FirstSighting(seen.interfaceLanguageTag)
        seen.interfaceLanguageTag -> app.home.model.UnchangedLanguage
        else -> app.home.model.LanguageChanged(storedLanguageTag, seen)
    }
}
