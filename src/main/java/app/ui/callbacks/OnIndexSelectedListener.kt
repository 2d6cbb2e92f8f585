package app.ui.callbacks

import com.google.android.material.appbar.AppBarLayout

/** An app-bar offset listener that hands each vertical offset to [onIndexSelected]. */
interface OnIndexSelectedListener : AppBarLayout.OnOffsetChangedListener {
    fun onIndexSelected(index: Int)

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) = onIndexSelected(verticalOffset)
}
