/*
 * Boolean supplier for the play page: case 0 reports whether the timer view model's tone mode is
 * isochronic, and any other id whether the subscription repository grants pro access.
 */
package app.sheets

import app.analytics.ToneType
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

class PlayPageStateSupplier(
    private val fragment: PlayPageBottomSheetDialogFragment,
    private val caseId: Int
) : () -> Boolean {

    override fun invoke(): Boolean {
        return fragment.run {
            when (caseId) {
                0 -> getTimerViewModel().getToneMode() == ToneType.ISOCHRONIC_TONE
                else -> subscriptionRepository.hasProAccess()
            }
        }
    }
}
