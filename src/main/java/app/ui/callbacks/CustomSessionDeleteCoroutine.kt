/*
 * If the fragment reports a matching mix, this shows a bottom sheet flagged as a session deletion,
 * with the fragment as its callback. Otherwise the session is deleted at once with
 * applySessionDeletion(false).
 */
package app.ui.callbacks

import android.os.Bundle
import com.project.rbxproject.BottomSheetDialogFragments.UpdatesToThisWillNotBeReflectedBottomSheetDialogFragment
import com.project.rbxproject.ui.fragments.CustomSessionFragment

internal suspend fun customSessionDeleteCoroutine(fragment: CustomSessionFragment) {
    if (fragment.hasMatchingMix()) {
        UpdatesToThisWillNotBeReflectedBottomSheetDialogFragment().apply {
            arguments = Bundle().also {
                it.putBoolean("is_session", true)
                it.putBoolean("is_delete", true)
            }
            // The fragment receives the sheet's result through this callback.
            callback = fragment
            show(fragment.parentFragmentManager, tag)
        }
    } else {
        fragment.applySessionDeletion(false)
    }
}
