/*
 * Each time the sheet's view lifecycle reaches CREATED, runs CopyEntry with this fragment, and
 * suspends until that view lifecycle is destroyed.
 */
package app.sheets

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.project.rbxproject.BottomSheetDialogFragments.BelreniaSoundBottomSheetDialogFragment

suspend fun BelreniaSoundBottomSheetDialogFragment.belreniaSoundLifecycleJob() {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) { CopyEntry(this@belreniaSoundLifecycleJob) }
}
