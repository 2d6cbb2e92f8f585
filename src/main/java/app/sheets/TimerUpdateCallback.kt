/*
 * Callback for the main timer sheet whose behaviour is chosen by the constructor id. Id 0 turns a
 * string into the label text, and any other id sets the two divider opacities from an Int.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import app.tasks.AppUtils
import app.repository.SubscriptionRepository
import app.util.LogTail

class TimerUpdateCallback(
    val fragment: MainTimerBottomSheetDialogFragment,
    val id: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?): Unit {
        return when (id) {
            0 -> {
                val p1 = p1 as String
                val sheet = fragment
                val f = sheet.soundController
                // An empty string becomes null before sanitizing. soundController is cast to
                // SubscriptionRepository, which throws if it has another type.
                val s = AppUtils.sanitizeNoneMode(if (p1.length > 0) p1 else null, (f as SubscriptionRepository).hasProAccess())
                sheet.binding?.labelView?.text = LogTail.format(sheet.requireContext(), s)
                Unit
            }

            else -> {
                val p1 = p1 as Int?
                val sheet = fragment
                val t = sheet.binding
                // A null value leaves both dividers as they were.
                if (p1 != null) {
                    // The minutes divider is fully opaque below 15 and 0.4 otherwise. The hours
                    // divider is opaque only above 0. For example, 20 dims the minutes divider and
                    // keeps the hours divider opaque.
                    if (p1 < 15) {
                        t?.minutesDivider?.alpha = 1.0f
                    } else {
                        t?.minutesDivider?.alpha = 0.4f
                    }

                    if (p1 > 0) {
                        t?.hoursDivider?.alpha = 1.0f
                    } else {
                        t?.hoursDivider?.alpha = 0.4f
                    }
                }
                Unit
            }
        }
    }

}
