package app.ui.callbacks

import com.google.android.material.appbar.AppBarLayout

/**
 * App-bar offset listener of a guide screen; [kind] names the screen (6 the solfeggio guide, 1 the
 * entrainment guide). The bar's content fades as it collapses: offset 0 gives alpha 1.0 and
 * -totalScrollRange gives 0.0.
 */
class AppBarOffsetListener(private val kind: Int, private val owner: Any?) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        if (range == 0) return
        appBarLayout.getChildAt(0)?.alpha = 1.0f + verticalOffset / range.toFloat()
    }
}
