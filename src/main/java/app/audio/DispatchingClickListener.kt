package app.audio

import android.view.View

/**
 * One click listener for many buttons: [kind] picks what a click does with [target] and [arg].
 * It stands for [KeyedTargetEvent] (same constructor and kinds) for the callers that name this
 * class; a kind does something here once the class its branch needs is in the build. Kind 21 (the
 * restore-purchase link of a paywall subtitle) waits on app.playback.RestoreResultHandler and
 * MainActivity.canRestorePurchases.
 */
class DispatchingClickListener(
    private val target: Any?,
    private val kind: Int,
    private val arg: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // A toast's action button (ToastController): the action runs, then the toast hides.
            20 -> {
                @Suppress("UNCHECKED_CAST")
                (target as () -> Unit).invoke()
                (arg as app.analytics.ToastController).hide()
            }
        }
    }
}
