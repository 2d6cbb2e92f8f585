/*
 * While the fragment's view is at least STARTED, feeds the sounds view model's session state into
 * a PlayPageStateCollector with mode 1.
 */
package app.sheets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

internal class PlayPageViewLifecycleCoroutine(
    private val fragment: PlayPageBottomSheetDialogFragment,
) {
    suspend operator fun invoke() {
        (fragment as androidx.fragment.app.Fragment).getViewLifecycleOwner().repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Reading soundsViewModelLazy.value creates the view model on first access.
            fragment.soundsViewModelLazy.value.sessionState.collect(PlayPageStateCollector(fragment, 1))
        }
    }
}
