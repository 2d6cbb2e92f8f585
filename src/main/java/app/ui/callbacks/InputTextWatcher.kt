/*
 * Reacts to each finished edit of a text field for one of three screens, picked by mode; the
 * before and on-change hooks do nothing. The search modes forward the text into view model state
 * only when it differs from the current query. The volume mode shows or hides an error label and
 * enables or disables the save button.
 */
package app.ui.callbacks

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet
import com.project.rbxproject.R
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment
import com.project.rbxproject.ui.fragments.SessionBeatSearchFragment
import kotlin.text.toIntOrNull

/**
 * Multi-target TextWatcher.
 *
 * Modes:
 * - 0: SearchBeatLibraryFragment — pushes non-null query into searchViewModel
 * - 1: SessionBeatSearchFragment — pushes non-null query into mutableQuery/mutableFilterEnabled
 * - other: VolumeInputBottomSheet — validates the entered volume (0–100) and
 *                                   enables/disables the confirm button
 */
class InputTextWatcher(private val mode: Int, private val target: Fragment) : TextWatcher {

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        when (mode) {
            0 -> {
                val vm = (target as SearchBeatLibraryFragment).searchViewModel
                // A null Editable is treated as an empty query.
                val q = editable?.toString() ?: ""
                // Identical text is skipped, so the query and loading state are not re-emitted.
                if (vm.queryState.value != q) {
                    // Once the text no longer equals the remembered category, both the remembered
                    // category and the remembered query are cleared.
                    if (q != vm.lastCategory) {
                        vm.lastCategory = null
                        vm.lastQuery = null
                    }
                    // Loading is flagged only for non-empty text and is set before the query, so
                    // anything reacting to the new query already sees it.
                    vm.loadingState.value = q.isNotEmpty()
                    vm.queryState.value = q
                }
            }

            1 -> {
                val vm = (target as SessionBeatSearchFragment).searchViewModel
                val q = editable?.toString() ?: ""
                if (vm.mutableQuery.value != q) {
                    vm.mutableFilterEnabled.value = q.isNotEmpty()
                    vm.mutableQuery.value = q
                }
            }

            else -> {
                val sheet = target as VolumeInputBottomSheet
                // Surrounding spaces are trimmed, so " 42 " is accepted as 42.
                val text = editable?.toString()?.trim() ?: ""
                // An empty field is not an error: the error text is hidden and saving stays
                // enabled.
                if (text.isEmpty()) {
                    sheet.binding!!.errorText.visibility = View.INVISIBLE
                    sheet.binding!!.saveButton.isEnabled = true
                    sheet.binding!!.saveButton.alpha = 1f
                } else {
                    val vol = text.toIntOrNull()
                    // Non-numbers and values too large for Int give null. "101" and "-1" parse but
                    // fall outside the range, so both disable saving.
                    if (vol == null || vol !in 0..100) {
                        sheet.binding!!.errorText.text = sheet.getString(R.string.please_enter_volume)
                        sheet.binding!!.errorText.visibility = View.VISIBLE
                        sheet.binding!!.saveButton.isEnabled = false
                        sheet.binding!!.saveButton.alpha = 0.5f
                    } else {
                        sheet.binding!!.errorText.visibility = View.INVISIBLE
                        sheet.binding!!.saveButton.isEnabled = true
                        sheet.binding!!.saveButton.alpha = 1f
                    }
                }
            }
        }
    }
}
