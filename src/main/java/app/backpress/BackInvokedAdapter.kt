/*
 * Adapts the platform OnBackInvokedCallback to four callback shapes, chosen by mode. A callback
 * that does not match its mode's type throws ClassCastException only when back is invoked.
 */
package app.backpress

import android.window.OnBackInvokedCallback
import app.billing2.BackAction
import app.compat.BackPressable
import kotlin.jvm.functions.Function0

class BackInvokedAdapter(
    val mode: Int,
    val callback: Any,
) : OnBackInvokedCallback {
    override fun onBackInvoked() {
        when (mode) {
            0 -> (callback as Function0<Unit>).invoke()
            2 -> (callback as Runnable).run()
            1 -> (callback as BackPressable).onBackPressed()
            else -> (callback as BackAction).execute()
        }
    }
}
