package util

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Written from its caller (the main timer sheet): keeps [view] [baseMarginPx] above the keyboard
 * while [container] receives insets; the insets pass on unconsumed.
 */
fun applyImeBottomMargin(container: View, view: View, baseMarginPx: Int) {
    ViewCompat.setOnApplyWindowInsetsListener(container) { _, insets ->
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            params.bottomMargin = baseMarginPx + ime
            view.layoutParams = params
        }
        insets
    }
}
