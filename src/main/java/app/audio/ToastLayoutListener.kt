package app.audio

import android.view.View
import app.analytics.ToastController

/**
 * A layout-change listener whose kind picks the owner; written from its one caller: kind 3 places
 * a [ToastController]'s toast once it has been laid out, then removes itself.
 */
class ToastLayoutListener(private val kind: Int, private val owner: Any) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (kind == 3) {
            v.removeOnLayoutChangeListener(this)
            (owner as ToastController).adjustPosition()
        }
    }
}
