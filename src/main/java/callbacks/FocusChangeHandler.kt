/*
 * Reacts to focus changes on input views, choosing a behaviour by kind and casting target to the
 * type that kind expects. Kinds 0 and 1 refresh the state of a clearable field or a remote value,
 * and kind 2 refreshes a search screen. Every kind from 3 up, and any negative kind, only hides
 * the keyboard of a bottom sheet when focus leaves.
 */
package callbacks

import android.view.View
import com.project.rbxproject.BottomSheetDialogFragments.FrequencyInputBottomSheet
import com.project.rbxproject.BottomSheetDialogFragments.SaveItemBottomSheet
import com.project.rbxproject.BottomSheetDialogFragments.VolumeInputBottomSheet
import com.project.rbxproject.ui.fragments.SearchBeatLibraryFragment

// kind picks which focus reaction runs against target
class FocusChangeHandler(val kind: Int, val target: Any?) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                (target as ClearableField).run { setIconVisible(shouldShowIcon()) }
            }
            1 -> {
                (target as RemoteValue).run {
                    // The focus flag is stored before refreshState so that the refresh sees the
                    // new focus.
                    isFocused = hasFocus
                    refreshState()
                    if (!hasFocus) {
                        // Losing focus unchecks the value and clears justToggled, so the 300 ms
                        // tap window in TouchHandler kind 0 starts fresh next time.
                        setChecked(false)
                        justToggled = false
                    }
                }
            }
            2 -> {
                val f = target as SearchBeatLibraryFragment
                // The UI refreshes only when focus leaves and a query has been typed.
                if (!hasFocus && f.pendingQuery != null) {
                    f.refreshUI()
                }
            }
            // Gaining focus does nothing for kinds 3 and above; only focus loss hides the
            // keyboard.
            3 -> if (!hasFocus) (target as FrequencyInputBottomSheet).hideKeyboard()
            4 -> if (!hasFocus) (target as SaveItemBottomSheet).hideKeyboard()
            else -> if (!hasFocus) (target as VolumeInputBottomSheet).hideKeyboard()
        }
    }
}
