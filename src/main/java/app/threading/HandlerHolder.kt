package app.threading

import android.os.Handler
import android.os.Looper

/** The main-thread handler that network callbacks post their work to. */
object HandlerHolder {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun getHandler(): Handler = mainHandler
}
