/*
 * Casts the fragment's dismiss listener to MainActivity and, after a 300 ms pause, navigates to
 * "ambientFragment"; nothing happens when the listener is null.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import com.project.rbxproject.MainActivity
import kotlinx.coroutines.delay

internal class AmbientFragmentDelayCoroutine(
    private val fragment: PlayPageBottomSheetDialogFragment,
) {
    suspend operator fun invoke() {
        delay(300)
        fragment.dismissListener?.let { (it as MainActivity).navigateToFragment("ambientFragment") }
    }
}
