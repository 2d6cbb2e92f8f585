/*
 * While the view is at least STARTED, copies each isEntitled value into isSubscribed and refreshes
 * the timer alpha; collection restarts on each new start.
 */
package app.sheets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.BottomSheetDialogFragments.MainTimerBottomSheetDialogFragment

internal suspend fun collectTimerLifecycle(fragment: MainTimerBottomSheetDialogFragment) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        fragment.soundController!!.isEntitled.collect { isSubscribed ->
            fragment.isSubscribed = isSubscribed
            fragment.updateTimerAlpha()
        }
    }
}
