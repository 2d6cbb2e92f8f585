package app.audio

import app.callbacks.CopySnapshot
import app.repository.SubscriptionRepository
import com.project.rbxproject.BottomSheetDialogFragments.MixAlreadyExistBottomSheetDialogFragment
import com.project.rbxproject.BottomSheetDialogFragments.MixLimitBottomSheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive

/**
 * Looks for a saved mix equal to the current one. Shows the "already exists" sheet when one
 * is found, the limit dialog when the free tier already has its maximum of mixes, else
 * opens the save-mix sheet.
 */
class MixExistenceCheckLauncher(
    val handler: MixActionsHandler,
    val callback: MixHost,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val mixes = handler.customMixViewModel.mixes.first()
        // first() suspends, so the callback is checked again afterwards; an inactive callback
        // shows no sheet.
        if (!scope.isActive) return
        // Free users with 3 or more saved mixes get the limit dialog; pro access never does.
        val threshold = 3
        val newNordeZa = handler.playPageViewModel.getCurrentPlayPageObject()
        // Sorting makes the order of selection irrelevant, and items without a title are dropped.
        val newAmbientTitles = handler.getSelectedAmbientItems().mapNotNull { it.getmTextTitle() }.sorted()
        // A mix matches when its brain wave, its ambient sounds and, for sessions, its beats are the same
        val existingDup = mixes.firstOrNull { mix ->
            val mixNordeZa = mix.nordeZaObject
            val idA = mixNordeZa?.contentId
            val idB = newNordeZa?.contentId
            // Content ids decide when both are non-blank. If only one is blank there is no match,
            // and if both are blank the titles decide.
            val titlesMatch = if (!idA.isNullOrBlank() && !idB.isNullOrBlank()) idA == idB else
                idA.isNullOrBlank() && idB.isNullOrBlank() && mixNordeZa?.title == newNordeZa?.title
            val typesMatch = titlesMatch && mixNordeZa?.type == newNordeZa?.type
            // A saved mix with null ambient items matches an empty selection.
            val mixAmbientTitles = mix.ambientItems?.mapNotNull { it.getmTextTitle() }?.sorted() ?: emptyList()
            val ambientMatches = mixAmbientTitles == newAmbientTitles
            // Beats are only compared when the saved mix has type 3, and a null list only equals
            // another null list.
            val sessionsMatch = if (mixNordeZa?.type == 3) {
                val trackingTitles = mix.nordeZaObject?.sessionItems?.mapNotNull { it.title }?.sorted()
                val newTitles = newNordeZa?.sessionItems?.mapNotNull { it.title }?.sorted()
                trackingTitles == newTitles
            } else {
                true
            }
            typesMatch && ambientMatches && sessionsMatch
        }
        if (existingDup != null) {
            // The sheet's buttons only dismiss it; the update and save-as-new listeners the first commit sets
            // (with existingDup and mixes.size) exist nowhere:
            MixAlreadyExistBottomSheetDialogFragment().apply {
                // this.updateMixListener = android.support.v4.media.session.p_2(handler, callback, existingDupFn, 5)
                // this.newMixListener = CopySnapshot(total, 2, handler, callback)
            }
                .show(callback.fragmentManager(), "MixAlreadyExistBottomSheetDialogFragment")
        } else if (!(handler.subscriptionRepository as SubscriptionRepository).hasProAccess() && mixes.size >= threshold) {
            val sheet = MixLimitBottomSheetDialog.newInstance(mixes.size, "save_flow")
            sheet.show(callback.fragmentManager(), "MixLimitBottomSheetDialog")
        } else {
            handler.showSaveMixSheet(callback, "", false, CustomItemClickListener)
        }
    }
}
