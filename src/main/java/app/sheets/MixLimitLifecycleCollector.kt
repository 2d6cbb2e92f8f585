package app.sheets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.BottomSheetDialogFragments.MixLimitBottomSheetDialog

/**
 * Runs [UpgradeTermsCollector.collect] inside a repeatOnLifecycle block of the view lifecycle owner.
 */
internal class MixLimitLifecycleCollector(
    private val dialog: MixLimitBottomSheetDialog,
) {
    suspend fun collect() {
        // The view's lifecycle owner ties collection to the view, not the fragment. It throws if
        // no view exists yet.
        val owner = dialog.viewLifecycleOwner
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            UpgradeTermsCollector(dialog).collect()
        }
    }
}
