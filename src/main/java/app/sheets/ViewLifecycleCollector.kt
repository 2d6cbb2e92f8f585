package app.sheets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.home.model.PaywallDoor
import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment

/**
 * Each monetization state for the paywall route goes to subscriptionStateManager, with collection
 * bound to the view lifecycle owner.
 */
internal suspend fun PlayPageBottomSheetDialogFragment.collectViewLifecycle() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        upgradeCopyEntryTerms
            .buildStateFlow(paywallContext, PaywallDoor.THROUGH_THE_PAYWALL_ROUTE)
            .collect { state ->
                subscriptionStateManager.setMonetizationState(state)
            }
    }
}
