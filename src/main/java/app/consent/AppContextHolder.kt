package app.consent

import android.content.Context

/** Holds a [Context]. */
class AppContextHolder(val context: Context)
