package app.ui.callbacks

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class ViewCheckAction(val view: View, val kind: Int) : () -> Any {
    override fun invoke(): Any {
        // Kind 0 disables the view and returns Unit; any other kind returns a Boolean.
        return when (kind) {
            0 -> {
                view.isEnabled = false
                Unit
            }
            else -> {
                // true only when the root insets exist and report the keyboard (type 8) as visible
                val insets = ViewCompat.getRootWindowInsets(view)
                insets != null && insets.isVisible(WindowInsetsCompat.Type.ime())
            }
        }
    }
}
