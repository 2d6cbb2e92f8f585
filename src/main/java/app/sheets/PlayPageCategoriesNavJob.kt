/*
 * After 300 ms, asks dismissListener to navigate to "categories"; a null listener skips it.
 */
package app.sheets

import com.project.rbxproject.BottomSheetDialogFragments.PlayPageBottomSheetDialogFragment
import kotlinx.coroutines.delay

suspend fun PlayPageBottomSheetDialogFragment.playPageCategoriesNavJob() {
    delay(300)
    dismissListener?.navigateToFragment("categories")
}
