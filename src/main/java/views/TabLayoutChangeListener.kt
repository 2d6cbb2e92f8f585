package views

import android.view.View
import com.google.android.material.tabs.TabLayout

/**
 * Keeps a tab row fitting its width (kind 0: the sounds screen): the tabs share the row while
 * they fit and scroll once they no longer do.
 */
class TabLayoutChangeListener(val kind: Int, private val tabLayout: TabLayout) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        val strip = tabLayout.getChildAt(0) as? android.view.ViewGroup ?: return
        var needed = 0
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        for (i in 0 until strip.childCount) needed += strip.getChildAt(i).let { it.measure(unspecified, unspecified); it.measuredWidth }
        val mode = if (needed > right - left) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
        if (tabLayout.tabMode != mode) tabLayout.post { tabLayout.tabMode = mode }
    }
}
