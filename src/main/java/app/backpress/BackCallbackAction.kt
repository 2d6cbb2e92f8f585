/*
 * Runs a back press on the dispatcher according to mode. Mode 1 goes straight to the active
 * callback, falling back to the last enabled one. Any other mode calls onBackPressed.
 */
package app.backpress

import kotlin.jvm.functions.Function0

class BackCallbackAction(
    val dispatcher: OnBackPressedDispatcher,
    val mode: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> dispatcher.onBackPressed()
            1 -> {
                val dispatcher = dispatcher
                val activeCallback = dispatcher.activeCallback ?: dispatcher.callbacks.lastOrNull { it.enabled }
                // activeCallback is cleared before the handler runs, so the next lookup falls back
                // to searching for an enabled callback.
                dispatcher.activeCallback = null
                activeCallback?.handleOnBackPressed()
            }
            else -> dispatcher.onBackPressed()
        }
    }
}
