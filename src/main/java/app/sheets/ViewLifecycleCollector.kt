package app.sheets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.copy.YearlyFlagAndTerms
import app.home.model.PaywallDoor
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

/**
 * Each billing state for the paywall route goes to the player card texts (PlayPageStateCollector,
 * with the yearly trial flag), with collection bound to the view lifecycle owner.
 */
internal suspend fun PlayPageBottomSheetDialogFragment.collectViewLifecycle() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        upgradeCopyEntryTerms
            .flowFor(PaywallDoor.THROUGH_THE_PAYWALL_ROUTE)
            .collect { state ->
                if (state != null) PlayPageStateCollector(this@collectViewLifecycle, 3).emit(YearlyFlagAndTerms(state.trialDays > 0, state))
            }
    }
}
