/*
 * Prepares the save sheet's title field when posted as a runnable. Mode 0 focuses the field,
 * launches onTitleFocused and installs a focus handler. Any other mode sets the heading for
 * renames and fills the field with a numbered default or the current name. It then selects the
 * whole text and asks for the soft keyboard.
 */
package app.sheets

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import callbacks.FocusChangeHandler
import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet
import com.project.rbxproject.R
import kotlinx.coroutines.launch

class SaveItemSetupRunnable(
    val sheet: SaveItemBottomSheet,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                sheet.binding?.let { binding ->
                    (binding.first as EditText).requestFocus()
                    // The coroutine is tied to the view lifecycle, so it is cancelled when the
                    // sheet's view is destroyed.
                    sheet.viewLifecycleOwner.lifecycleScope.launch {
                        onTitleFocused(sheet)
                    }
                    val multiClickPrevention = FocusChangeHandler(4, sheet)
                    (sheet.binding!!.first as EditText).onFocusChangeListener = multiClickPrevention
                }
            }
            else -> {
                sheet.binding?.let { binding ->
                    if (sheet.isUpdatingMix) {
                        val updateString = sheet.getString(R.string.rename_mix)
                        (binding.fourth as TextView).text = updateString
                    }
                    // This runs after the rename_mix check, so when isUpdating is also true its
                    // heading replaces that one.
                    if (sheet.isUpdating && sheet.isSessionCreation) {
                        (binding.fourth as TextView).text = sheet.getString(R.string.session_rename)
                    } else if (sheet.isUpdating && !sheet.isSessionCreation) {
                        (binding.fourth as TextView).text = sheet.getString(R.string.mix_rename)
                    }
                    // Prefill the title with a numbered default or the current name
                    val text =
                        if (sheet.isSavingMix && !sheet.isUpdatingMix)
                            // pendingIndex is zero-based, so an index of 2 gives a default title
                            // numbered 3.
                            sheet.getString(R.string.rename_your_mix, sheet.pendingIndex + 1)
                        else if (sheet.isSavingMix && sheet.isUpdatingMix) sheet.mixName
                        else if (sheet.isSessionCreation && !sheet.isUpdating)
                            sheet.getString(R.string.save_your_session, sheet.pendingIndex + 1)
                        else if (sheet.isSessionCreation && sheet.isUpdating) sheet.name
                        else if (!sheet.isSessionCreation && !sheet.isUpdating)
                            sheet.getString(R.string.save_your_beat, sheet.pendingIndex + 1)
                        else sheet.name

                    (binding.first as EditText).setText(text!!)
                    (binding.first as EditText).selectAll()
                    // The safe cast leaves imm null when the sheet has no context, and then no
                    // keyboard is requested.
                    val imm =
                        sheet.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.showSoftInput(binding.first as EditText, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }
}
