/*
 * Registers one insets listener on the parent, and each insets pass rewrites the view's bottom
 * margin.
 */
package app.ui.insets

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Keeps a view [baseMargin] px above the bottom system bars of [parent]. */
object BottomInsets {
    fun applyTo(parent: ViewGroup, view: View, baseMargin: Int) {
        ViewCompat.setOnApplyWindowInsetsListener(parent) { _, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // The margin is set from baseMargin rather than added to, so repeated passes don't
                // accumulate: 16 plus a 48 px bar gives 64.
                it.bottomMargin = baseMargin + bottom
                view.layoutParams = it
            }
            insets
        }
    }
}
