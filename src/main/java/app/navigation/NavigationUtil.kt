package app.navigation

import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import timber.log.Timber

/** Navigation calls that log instead of crashing when the destination cannot be reached from here. */
object NavigationUtil {
    @JvmStatic
    @JvmOverloads
    fun navigate(navController: NavController, resId: Int, args: Bundle? = null, navOptions: NavOptions? = null) {
        try {
            navController.navigate(resId, args, navOptions)
        } catch (e: IllegalArgumentException) {
            Timber.w(e, "navigation to %d not possible from here", resId)
        }
    }

    /** The form with a default-argument mask as the last argument. */
    @JvmStatic
    fun navigate(navController: NavController, resId: Int, args: Bundle?, navOptions: NavOptions?, @Suppress("UNUSED_PARAMETER") mask: Int) =
        navigate(navController, resId, args, navOptions)

    /** Uniform auto-size of [view] between [minSp] and [maxSp] in 1sp steps (the special offer's price lines). */
    @JvmStatic
    fun applyTextSizeRange(view: TextView, minSp: Int, maxSp: Int) =
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, minSp, maxSp, 1, TypedValue.COMPLEX_UNIT_SP)

    @JvmStatic
    fun navigateTo(navController: NavController, resId: Int) = navigate(navController, resId, null, null)

    /** Follows [directions], logging instead of crashing when its action is not reachable from here. */
    @JvmStatic
    fun navigateSafely(navController: NavController, directions: NavDirections) {
        try {
            navController.navigate(directions)
        } catch (e: IllegalArgumentException) {
            Timber.w(e, "navigation by %d not possible from here", directions.actionId)
        }
    }
}
