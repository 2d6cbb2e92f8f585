/*
 * Detaches one callback from a dispatcher. It removes the callback from the list, ends it if it
 * was active, and drops this link and its enabled-change hook.
 */
package app.backpress

import app.navigation.NavigationCallback

class CallbackCancellable(
    val dispatcher: OnBackPressedDispatcher,
    val onBackPressedCallback: NavigationCallback,
) : BackCancellable {
    override fun cancel() {
        dispatcher.callbacks.remove(onBackPressedCallback)
        if (dispatcher.activeCallback == onBackPressedCallback) {
            // A callback removed while active still gets handleOnBackPressed once before
            // activeCallback is cleared.
            onBackPressedCallback.handleOnBackPressed()
            dispatcher.activeCallback = null
        }
        onBackPressedCallback.cancellables.remove(this)
        // The hook runs one last time so the dispatcher refreshes its enabled state. It is then
        // nulled, so later enable changes no longer reach it.
        onBackPressedCallback.enabledChangedCallback?.invoke()
        onBackPressedCallback.enabledChangedCallback = null
    }
}
