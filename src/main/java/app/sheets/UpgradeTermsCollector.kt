package app.sheets

import app.callbacks2.LambdaDispatcher
import com.project.rbxproject.BottomSheetDialogFragments.MixLimitBottomSheetDialog

/**
 * Collects the upgrade terms flow and forwards each value to the lambda dispatcher.
 */
internal class UpgradeTermsCollector(
    private val dialog: MixLimitBottomSheetDialog,
) {
    suspend fun collect() {
        // Every emission goes to LambdaDispatcher with id 19. This call suspends for as long as
        // the flow keeps emitting.
        dialog.upgradeCopyEntryTerms
            .buildStateFlow(dialog.copy, MixLimitBottomSheetDialog.DEFAULT_DOOR)
            .collect(LambdaDispatcher(19, dialog))
    }
}
