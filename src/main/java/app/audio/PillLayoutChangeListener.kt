package app.audio

import android.view.View

/**
 * Kind 0: once the tone pill is laid out, moves it over the isochronic half when [isSelected]
 * says that tone is chosen, then stops listening.
 */
class PillLayoutChangeListener(private val kind: Int, private val isSelected: () -> Any?) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (kind != 0 || v.width <= 0) return
        v.removeOnLayoutChangeListener(this)
        if (isSelected() == true) v.translationX = v.width.toFloat()
    }
}
