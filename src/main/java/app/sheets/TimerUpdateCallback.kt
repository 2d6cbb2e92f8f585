package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment
import kotlin.jvm.functions.Function1
import app.mode.ModeLabels
import app.repository.SubscriptionRepository
import app.text.LogTail

class TimerUpdateCallback(
    val fragment: MainTimerBottomSheetDialogFragment,
    val id: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        return when (id) {
            0 -> {
                val p1 = p1 as String
                val sheet = fragment
                val f = sheet.subscriptionRepository
                // An empty string is passed on as null before sanitizing.
                val s = ModeLabels.sanitizeNoneMode(if (p1.length > 0) p1 else null, (f as SubscriptionRepository).hasProAccess())
                sheet.binding?.labelView?.text = LogTail.format(sheet.requireContext(), s)
                Unit
            }

            else -> {
                val p1 = p1 as Int?
                val sheet = fragment
                val t = sheet.binding
                // A null value leaves both buttons' alpha as it was.
                if (p1 != null) {
                    // Buttons dim to 0.4 at the limits 15 and 0, matching ClickActionListener's
                    // bounds.
                    if (p1 < 15) {
                        t?.increaseButton?.alpha = 1.0f
                    } else {
                        t?.increaseButton?.alpha = 0.4f
                    }

                    if (p1 > 0) {
                        t?.decreaseButton?.alpha = 1.0f
                    } else {
                        t?.decreaseButton?.alpha = 0.4f
                    }
                }
                Unit
            }
        }
    }

}
