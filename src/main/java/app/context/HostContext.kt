package app.context

import android.content.Context

/** The application context that the singleton component's providers build with. */
class HostContext(val context: Context)
