package app.ui.callbacks

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

/**
 * Runnables that hide a view after a fade-out or show the soft keyboard for it.
 */
internal class KeyboardAndFadeRunnable(
    private val kind: Int,
    private val view: View
) : Runnable {
    /**
     * Kinds 0 and 1 do the same thing. Any kind above 2 takes the implicit keyboard path.
     */
    override fun run() {
        when (kind) {
            // Hide after fade-out
            0 -> view.visibility = View.GONE
            // Hide after fade-out
            1 -> view.visibility = View.GONE
            // Show the keyboard for the view
            2 -> {
                val editTextView = view
                val imm = editTextView.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // showSoftInput acts only on a view that has focus in the current window.
                imm.showSoftInput(editTextView, 0)
            }
            // Show the keyboard implicitly for the view
            else -> {
                val searchInput = view
                val imm = ContextCompat
                    .getSystemService(searchInput.context, InputMethodManager::class.java) as InputMethodManager
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
