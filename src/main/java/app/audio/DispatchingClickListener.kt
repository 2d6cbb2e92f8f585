package app.audio

import android.view.View
import androidx.fragment.app.Fragment
import app.playback.RestoreResultHandler
import com.project.rbxproject.MainActivity
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.restorePurchasesWith

/**
 * One click listener for many buttons: [kind] picks what a click does with [target] and [arg].
 * It stands for [KeyedTargetEvent] (same constructor and kinds) for the callers that name this
 * class; the kinds without a branch here are handed on to it.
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
            // The restore-purchase link of a paywall subtitle, as KeyedTargetEvent kind 21: a user
            // who may restore and lacks pro access starts a restore; the others only see a toast.
            21 -> {
                val fragment = target as Fragment
                val restoreSourceScreen = arg as String
                val activity = fragment.activity as? MainActivity ?: return
                if (!MainActivity.canRestorePurchases(activity)) {
                    MainActivity.showToast(activity, activity.getString(2132017737), 0L, 6)
                } else if (!activity.subscriptionRepository.hasProAccessWithoutOverride()) {
                    MainActivity.showToast(activity, activity.getString(2132017960), 15000L, 4)
                    Purchases.sharedInstance.restorePurchasesWith(
                        RestoreResultHandler(activity, restoreSourceScreen, 0),
                        RestoreResultHandler(activity, restoreSourceScreen, 1)
                    )
                } else {
                    MainActivity.showToast(activity, activity.getString(2132017959), 3000L, 4)
                }
            }
            else -> KeyedTargetEvent(target, kind, arg).onClick(view)
        }
    }
}
