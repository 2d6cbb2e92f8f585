/*
 * Ties a navigation callback's registration on a dispatcher to lifecycle events. ON_START appends
 * the callback and keeps a CallbackCancellable. ON_STOP cancels that cancellable, and ON_DESTROY
 * calls cancel. A start after a stop registers the callback again with a new cancellable.
 */
package app.backpress

import androidx.lifecycle.A_2
import androidx.lifecycle.q_2
import androidx.lifecycle.w_2
import androidx.lifecycle.y_2
import app.navigation.NavigationCallback

class LifecycleBackCallback(
    val dispatcher: OnBackPressedDispatcher,
    val lifecycle: A_2,
    val onBackPressedCallback: NavigationCallback,
) : w_2, BackCancellable {
    var cancellable: CallbackCancellable? = null

    init {
        lifecycle.a(this)
    }

    override fun a(source: y_2, event: q_2) {
        if (event != q_2.ON_START) {
            if (event != q_2.ON_STOP) {
            if (event == q_2.ON_DESTROY) {
            cancel()
            }
            }
            else {
            cancellable?.cancel()
            }
        } else {
            // Appending at the end gives this callback priority in the handlers' lastOrNull
            // searches.
            dispatcher.callbacks.addLast(onBackPressedCallback)
            val callbackCancellable = CallbackCancellable(dispatcher, onBackPressedCallback)
            onBackPressedCallback.cancellables.add(callbackCancellable)
            dispatcher.updateEnabledCallbacks()
            // From now on, enable changes re-run updateEnabledCallbacks until
            // CallbackCancellable.cancel clears this hook.
            onBackPressedCallback.enabledChangedCallback = dispatcher::updateEnabledCallbacks
            cancellable = callbackCancellable
        }
    }

    override fun cancel() {
        lifecycle.f(this)
        onBackPressedCallback.cancellables.remove(this)
        // cancellable is null before the first ON_START and after a cancel, and the safe call
        // skips it then.
        cancellable?.cancel()
        cancellable = null
    }
}
