package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

/**
 * Collects the fragment's mix state into a [PlayPageStateCollector] bound to the
 * fragment's view lifecycle.
 */
class PlayPageLifecycleCollector(
    val fragment: PlayPageBottomSheetDialogFragment,
) {
    suspend operator fun invoke(scope: G8.A_2) {
        val owner = fragment.viewLifecycleOwner
        androidx.lifecycle.Y_2.i(owner) {
            // The pending value is cleared whenever this block starts, before collection begins.
            fragment.pendingValue = null
            val playerEngine =
                fragment.mixPlaybackCoordinator
            val stateFlow =
                playerEngine.stateView.flow as J8.p0_2<*>
            // Kind 0 sends every emitted state to the mix state handling.
            stateFlow.a(PlayPageStateCollector(fragment, 0))
        }
    }
}
