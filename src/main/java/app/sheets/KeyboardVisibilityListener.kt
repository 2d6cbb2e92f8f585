/*
 * Global-layout listener on a sheet's root that reacts only when the keyboard state flips, not on
 * every layout pass. The current state is the Boolean returned by a ViewCheckAction built on the
 * root, and the previous state is kept in keyboardShown. A hide clears focus from the focused
 * tracked field. A show scrolls that field's parent into view.
 */
package app.sheets

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import app.ui.callbacks.ViewCheckAction

class KeyboardVisibilityListener(
    val sheetRoot: View,
    private val trackedFields: List<EditText>
) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Starts false, so a first layout with the keyboard already up counts as the keyboard
     * appearing.
     */
    private var keyboardShown = false
    private val keyboardShownCheck = ViewCheckAction(sheetRoot, 1)

    override fun onGlobalLayout() {
        val shown = keyboardShownCheck.invoke() as Boolean

        // Keyboard was hidden: drop focus from the focused field
        if (keyboardShown && !shown) {
            trackedFields.firstOrNull { it.isFocused }?.clearFocus()
        }
        // Keyboard appeared: bring the focused field's container into view with a 16dp margin
        if (!keyboardShown && shown) {
            val parentView = trackedFields.firstOrNull { it.isFocused }?.parent as? View
            if (parentView != null) {
                // 16dp converted to pixels; at density 2.0 this adds 32px below the container so
                // it isn't flush with the keyboard.
                val margin = (16 * parentView.resources.displayMetrics.density).toInt()
                parentView.requestRectangleOnScreen(
                    Rect(0, 0, parentView.width, parentView.height + margin),
                    false
                )
            }
        }

        keyboardShown = shown
    }
}
