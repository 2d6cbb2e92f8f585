/*
 * Runs once, on the first layout change of the view it is registered on, and removes itself before
 * doing anything else. If the anchor's bottom reaches below the top of the navigation bar, it sets
 * the target's bottom margin to extraMargin plus that overlap. It returns without changes when
 * there are no insets or no bottom navigation bar.
 */
package app.analytics

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

// One-shot bottom-margin layout change listener: lifts the target so that the
// anchor clears the navigation bar.
internal class BottomMarginLayoutListener(
    private val anchor: View,
    private val target: View,
    private val extraMargin: Int
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)
        val insets = ViewCompat.getRootWindowInsets(anchor) ?: return
        val navBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        if (navBarBottom <= 0) return

        val loc = IntArray(2)
        anchor.getLocationInWindow(loc)
        val anchorBottom = loc[1] + anchor.height
        val navBarTop = anchor.rootView.height - navBarBottom

        if (anchorBottom > navBarTop) {
            val lp = target.layoutParams as ViewGroup.MarginLayoutParams
            // Example: a root height of 2000 and a nav bar of 100 put navBarTop at 1900. An anchor
            // ending at 1950, with extraMargin 16, gets a margin of 16 + 50 = 66.
            lp.bottomMargin = extraMargin + (anchorBottom - navBarTop)
            target.layoutParams = lp
        }
    }
}
