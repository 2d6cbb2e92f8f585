package app.ui.callbacks

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.SessionCreationV2Fragment
import app.navigation.NavigationUtil

/**
 * SessionCreationClickListener
 * Click listener for SessionCreationV2Fragment; `type` picks the action:
 *   0 → showExitDialog
 *   1 → navigate to the auto-create destination
 *   any other → save (if there are no items show an error, else open the save sheet)
 */
class SessionCreationClickListener(
    private val type: Int,
    private val fragment: SessionCreationV2Fragment,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                fragment.showExitDialog()
            }

            1 -> {
                // Navigate to the auto-create destination
                val navController = fragment.findNavController()
                // The navigation controller is obtained from the fragment on each click, not
                // cached.
                NavigationUtil.navigate(navController, R.id.fragmentSessionCreationAutoCreate)
            }

            else -> {
                // Save button — check if items are empty
                val items = fragment.itemsViewModel.items.value
                // Reads the current snapshot of items at click time, so later additions are seen
                // on the next click.
                if (items.isEmpty()) {
                    // If undoSnackbar is null, the click shows nothing and no sheet opens. The
                    // message stays for 1500 ms.
                    fragment.undoSnackbar?.showMessage(
                        durationMs = 1500L,
                        message = fragment.getString(R.string.creation_mix_cant_save)
                    )
                } else {
                    // Open the save sheet for the session
                    val isUpdating = fragment.isEditing
                    // A null original title is passed as an empty name rather than omitted.
                    val currentName = fragment.originalTitle ?: ""

                    // These argument keys are what the sheet reads. isUpdating distinguishes
                    // editing an existing session from saving a new one.
                    val bottomSheet = SaveItemBottomSheet().apply {
                        arguments = Bundle().apply {
                            putBoolean("isSessionCreation", true)
                            putBoolean("isUpdating", isUpdating)
                            putString("name", currentName)
                        }
                        // The fragment receives the sheet's result, so it must implement the
                        // callback type.
                        resultCallback = fragment
                    }
                    // The sheet is new and not yet added, so its tag is still null when shown.
                    bottomSheet.show(fragment.parentFragmentManager, bottomSheet.tag)
                }
            }
        }
    }
}
